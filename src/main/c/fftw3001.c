/* JNI side of com.ixtenix.fftw3.JFFTWJNI: SWIG-style short/float arrays and
 * FFT band levels computed with single-precision FFTW (fftw3f). */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <math.h>
#include <pthread.h>
#include <fftw3.h>

#define PTR(p) ((jlong)(intptr_t)(p))
#define AS(t, p) ((t *)(intptr_t)(p))

/* FFTW's planner is not thread-safe; only fftwf_execute is. */
static pthread_mutex_t plan_lock = PTHREAD_MUTEX_INITIALIZER;

/* ---- ShortArray ---- */
JNIEXPORT jlong JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_new_1ShortArray(JNIEnv *e, jclass c, jint n)
{ return PTR(calloc(n > 0 ? n : 1, sizeof(short))); }

JNIEXPORT void JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_delete_1ShortArray(JNIEnv *e, jclass c, jlong p)
{ free(AS(short, p)); }

JNIEXPORT jshort JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_ShortArray_1getitem(JNIEnv *e, jclass c, jlong p, jobject o, jint i)
{ return AS(short, p)[i]; }

JNIEXPORT void JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_ShortArray_1setitem(JNIEnv *e, jclass c, jlong p, jobject o, jint i, jshort v)
{ AS(short, p)[i] = v; }

JNIEXPORT jlong JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_ShortArray_1cast(JNIEnv *e, jclass c, jlong p, jobject o)
{ return p; }

JNIEXPORT jlong JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_ShortArray_1frompointer(JNIEnv *e, jclass c, jlong p)
{ return p; }

/* ---- FloatArray ---- */
JNIEXPORT jlong JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_new_1FloatArray(JNIEnv *e, jclass c, jint n)
{ return PTR(calloc(n > 0 ? n : 1, sizeof(float))); }

JNIEXPORT void JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_delete_1FloatArray(JNIEnv *e, jclass c, jlong p)
{ free(AS(float, p)); }

JNIEXPORT jfloat JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_FloatArray_1getitem(JNIEnv *e, jclass c, jlong p, jobject o, jint i)
{ return AS(float, p)[i]; }

JNIEXPORT void JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_FloatArray_1setitem(JNIEnv *e, jclass c, jlong p, jobject o, jint i, jfloat v)
{ AS(float, p)[i] = v; }

JNIEXPORT jlong JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_FloatArray_1cast(JNIEnv *e, jclass c, jlong p, jobject o)
{ return p; }

JNIEXPORT jlong JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_FloatArray_1frompointer(JNIEnv *e, jclass c, jlong p)
{ return p; }

/* ---- transforms ---- */

/* Level of one bin: 10*log10(re^2+im^2); silence gives -infinity on purpose. */
static float level(const fftwf_complex *x)
{ return 10.0f * log10f(x[0][0] * x[0][0] + x[0][1] * x[0][1]); }

/* One plan for a real-to-complex transform of size n (FFTW_ESTIMATE keeps the buffers intact). */
static fftwf_plan make_plan(int n, float *in, fftwf_complex *out)
{
    pthread_mutex_lock(&plan_lock);
    fftwf_plan p = fftwf_plan_dft_r2c_1d(n, in, out, FFTW_ESTIMATE);
    pthread_mutex_unlock(&plan_lock);
    return p;
}

static void free_plan(fftwf_plan p, float *in, fftwf_complex *out)
{
    pthread_mutex_lock(&plan_lock);
    fftwf_destroy_plan(p);
    pthread_mutex_unlock(&plan_lock);
    fftwf_free(in);
    fftwf_free(out);
}

/* Frames of `len` samples: frame i transforms `size` samples from i*len (zero-padded past n)
 * and stores the levels of the `stride` bins listed in bins[] at d[i*stride ..]. */
JNIEXPORT void JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_fft(JNIEnv *e, jclass c, jlong jarray, jint n,
        jint size, jint len, jlong jbins, jint stride, jlong jd)
{
    const short *s = AS(short, jarray), *bins = AS(short, jbins);
    float *d = AS(float, jd);
    if (size <= 0 || len <= 0 || n < len)
        return;
    float *in = fftwf_malloc(sizeof(float) * size);
    fftwf_complex *out = fftwf_malloc(sizeof(fftwf_complex) * (size / 2 + 1));
    fftwf_plan plan = make_plan(size, in, out);
    for (int i = 0; i < n / len; i++) {
        int from = i * len;
        for (int k = 0; k < size; k++)
            in[k] = from + k < n ? s[from + k] : 0.0f;
        fftwf_execute(plan);
        for (int j = 0; j < stride; j++) {
            int b = bins[j];
            d[i * stride + j] = (b >= 0 && b <= size / 2) ? level(&out[b]) : -INFINITY;
        }
    }
    free_plan(plan, in, out);
}

/* One n-point transform: d[k] = level of bin k (k = 0..n/2), out[0] = loudest bin. */
JNIEXPORT void JNICALL Java_com_ixtenix_fftw3_JFFTWJNI_forward(JNIEnv *e, jclass c, jlong jarray, jint n,
        jlong jout, jlong jd)
{
    const short *s = AS(short, jarray);
    float *d = AS(float, jd);
    if (n <= 0)
        return;
    float *in = fftwf_malloc(sizeof(float) * n);
    fftwf_complex *out = fftwf_malloc(sizeof(fftwf_complex) * (n / 2 + 1));
    fftwf_plan plan = make_plan(n, in, out);
    for (int k = 0; k < n; k++)
        in[k] = s[k];
    fftwf_execute(plan);
    int best = 0;
    for (int k = 0; k <= n / 2; k++) {
        d[k] = level(&out[k]);
        if (d[k] > d[best])
            best = k;
    }
    AS(short, jout)[0] = (short)best;
    free_plan(plan, in, out);
}
