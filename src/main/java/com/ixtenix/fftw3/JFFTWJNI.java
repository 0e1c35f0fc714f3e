/*
 * Raw native bindings for the fftw3 package: allocation, freeing, element access and pointer
 * conversion for the ShortArray and FloatArray buffers, plus the two transform routines.
 */
package com.ixtenix.fftw3;

public class JFFTWJNI {
  /**
   * Returns the address of a newly allocated buffer, which the owning wrapper frees through
   * delete_ShortArray.
   */
  public final static native long new_ShortArray(int jarg1);

  public final static native void delete_ShortArray(long jarg1);

  /**
   * The element accessors and cast take the wrapper object alongside its pointer, while
   * frompointer and the transforms take only addresses.
   */
  public final static native short ShortArray_getitem(long jarg1, ShortArray jarg1_, int jarg2);

  public final static native void ShortArray_setitem(long jarg1, ShortArray jarg1_, int jarg2, short jarg3);

  public final static native long ShortArray_cast(long jarg1, ShortArray jarg1_);

  public final static native long ShortArray_frompointer(long jarg1);

  public final static native long new_FloatArray(int jarg1);

  public final static native void delete_FloatArray(long jarg1);

  public final static native float FloatArray_getitem(long jarg1, FloatArray jarg1_, int jarg2);

  public final static native void FloatArray_setitem(long jarg1, FloatArray jarg1_, int jarg2, float jarg3);

  public final static native long FloatArray_cast(long jarg1, FloatArray jarg1_);

  public final static native long FloatArray_frompointer(long jarg1);

  public final static native void forward(long jarg1, int jarg2, long jarg3, long jarg4);

  public final static native void fft(long jarg1, int jarg2, int jarg3, int jarg4, long jarg5, int jarg6, long jarg7);
}
