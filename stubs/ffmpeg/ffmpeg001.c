/* Stand-in for the app's native ffmpeg001 library (a custom ffmpeg build that cannot be
 * had here). It implements the native methods of com.ixtenix.ffmpeg.JFFMPEGJNI and hands
 * main_ffmpeg to Debian's ffmpeg program, run as a child process. */
#define _GNU_SOURCE /* pipe2 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>
#if defined(__arm__)
#include <sys/auxv.h>
#endif

/* Wait for a child; its exit status, or -1 if it did not exit normally. */
static int wait_child(pid_t pid)
{
    int st;
    while (waitpid(pid, &st, 0) < 0)
        if (errno != EINTR)
            return -1;
    return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
}

/* Runs "ffmpeg" with argv[1..argc-1]; its exit status, or -1 if it could not run. */
JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_main_1ffmpeg(JNIEnv *env, jclass c, jint argc, jobjectArray jargv)
{
    int n = jargv ? (*env)->GetArrayLength(env, jargv) : 0;
    if (argc < n)
        n = argc;
    if (n < 1)
        n = 1;
    jstring *js = calloc(n, sizeof(jstring));
    const char **args = calloc(n + 1, sizeof(char *));
    args[0] = "ffmpeg";
    for (int i = 1; i < n; i++) {
        js[i] = (*env)->GetObjectArrayElement(env, jargv, i);
        args[i] = js[i] ? (*env)->GetStringUTFChars(env, js[i], NULL) : "";
    }
    /* A close-on-exec pipe tells the parent whether execvp failed. */
    int fds[2], rc = -1, err = 0;
    if (pipe2(fds, O_CLOEXEC) == 0) {
        pid_t pid = fork();
        if (pid == 0) {
            execvp("ffmpeg", (char *const *)args);
            err = errno;
            write(fds[1], &err, sizeof err);
            _exit(127);
        }
        close(fds[1]);
        if (pid > 0) {
            ssize_t got;
            while ((got = read(fds[0], &err, sizeof err)) < 0 && errno == EINTR)
                ;
            rc = wait_child(pid);
            if (got > 0)
                rc = -1;
        }
        close(fds[0]);
    }
    for (int i = 1; i < n; i++)
        if (js[i]) {
            (*env)->ReleaseStringUTFChars(env, js[i], args[i]);
            (*env)->DeleteLocalRef(env, js[i]);
        }
    free(args);
    free(js);
    return rc;
}

/* Runs curr_exe -version in curr_folder, output to curr_folder/test_ffmpeg.txt. */
JNIEXPORT void JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_test_1ffmpeg(JNIEnv *env, jclass c, jstring jfolder, jstring jexe)
{
    const char *folder = (*env)->GetStringUTFChars(env, jfolder, NULL);
    const char *exe = (*env)->GetStringUTFChars(env, jexe, NULL);
    pid_t pid = fork();
    if (pid == 0) {
        int fd;
        if (chdir(folder) != 0 || (fd = open("test_ffmpeg.txt", O_WRONLY | O_CREAT | O_TRUNC, 0644)) < 0)
            _exit(127);
        dup2(fd, 1);
        dup2(fd, 2);
        execlp(exe, exe, "-version", (char *)NULL);
        _exit(127);
    }
    if (pid > 0)
        wait_child(pid);
    (*env)->ReleaseStringUTFChars(env, jexe, exe);
    (*env)->ReleaseStringUTFChars(env, jfolder, folder);
}

/* Runs a link call (symlink or link) on the two Java paths and returns its status. */
static jint make_link(JNIEnv *env, jstring j1, jstring j2, int (*fn)(const char *, const char *))
{
    const char *p1 = (*env)->GetStringUTFChars(env, j1, NULL);
    const char *p2 = (*env)->GetStringUTFChars(env, j2, NULL);
    int rc = fn(p1, p2);
    (*env)->ReleaseStringUTFChars(env, j2, p2);
    (*env)->ReleaseStringUTFChars(env, j1, p1);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_createSymbolicLink(JNIEnv *env, jclass c, jstring j1, jstring j2)
{
    return make_link(env, j1, j2, symlink);
}

JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_createLink(JNIEnv *env, jclass c, jstring j1, jstring j2)
{
    return make_link(env, j1, j2, link);
}

/* Kept images: copies of the bytes per frame number, in a growable array. */
struct image { int frame; jsize len; jbyte *data; };
static struct image *images;
static int count, capacity, frame_number;
static volatile int is_running;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_addImage(JNIEnv *env, jclass c, jint frame, jbyteArray jbytes)
{
    jsize len = jbytes ? (*env)->GetArrayLength(env, jbytes) : 0;
    jbyte *data = malloc(len > 0 ? len : 1);
    if (!data)
        return;
    if (len > 0)
        (*env)->GetByteArrayRegion(env, jbytes, 0, len, data);
    pthread_mutex_lock(&lock);
    if (count == capacity) {
        int cap = capacity ? 2 * capacity : 16;
        struct image *p = realloc(images, cap * sizeof *p);
        if (!p) {
            pthread_mutex_unlock(&lock);
            free(data);
            return;
        }
        images = p;
        capacity = cap;
    }
    images[count++] = (struct image){ frame, len, data };
    if (frame > frame_number)
        frame_number = frame;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_getFrameNumber(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lock);
    int n = frame_number;
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT void JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_setIsRunning(JNIEnv *env, jclass c, jint r)
{ is_running = r; }

JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_getIsRunning(JNIEnv *env, jclass c)
{ return is_running; }

/* Frees the kept images, resets the frame number and clears the running flag. */
JNIEXPORT void JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_quit(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lock);
    for (int i = 0; i < count; i++)
        free(images[i].data);
    free(images);
    images = NULL;
    count = capacity = frame_number = 0;
    is_running = 0;
    pthread_mutex_unlock(&lock);
}

/* Family codes of Android NDK's cpu-features. */
JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_getCPUFamily(JNIEnv *env, jclass c)
{
#if defined(__aarch64__)
    return 4;
#elif defined(__arm__)
    return 1;
#elif defined(__x86_64__)
    return 5;
#elif defined(__i386__)
    return 2;
#elif defined(__mips__)
    return 3;
#else
    return 0;
#endif
}

/* Bit 0: NEON/ASIMD on ARM, SSSE3 on x86. */
JNIEXPORT jint JNICALL Java_com_ixtenix_ffmpeg_JFFMPEGJNI_getCPUFeatures(JNIEnv *env, jclass c)
{
#if defined(__aarch64__)
    return 1;
#elif defined(__arm__)
    return (getauxval(AT_HWCAP) & (1 << 12)) ? 1 : 0; /* HWCAP_NEON */
#elif defined(__x86_64__) || defined(__i386__)
    __builtin_cpu_init();
    return __builtin_cpu_supports("ssse3") ? 1 : 0;
#else
    return 0;
#endif
}
