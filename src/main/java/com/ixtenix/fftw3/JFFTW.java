/*
 * Unwraps the pointer handles into raw addresses and forwards them to the native forward and fft
 * routines; a null handle is passed as address 0.
 */
package com.ixtenix.fftw3;

public class JFFTW {
  public static void forward(SWIGTYPE_p_short array, int n, SWIGTYPE_p_short out, SWIGTYPE_p_float d) {
    JFFTWJNI.forward(SWIGTYPE_p_short.getCPtr(array), n, SWIGTYPE_p_short.getCPtr(out), SWIGTYPE_p_float.getCPtr(d));
  }

  public static void fft(SWIGTYPE_p_short array, int n, int start, int len, SWIGTYPE_p_short out, int stride, SWIGTYPE_p_float d) {
    JFFTWJNI.fft(SWIGTYPE_p_short.getCPtr(array), n, start, len, SWIGTYPE_p_short.getCPtr(out), stride, SWIGTYPE_p_float.getCPtr(d));
  }

}
