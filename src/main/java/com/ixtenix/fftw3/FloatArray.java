/*
 * Wraps a native float buffer behind a raw pointer held as a long, with an ownership flag that
 * decides whether delete frees it. cast and frompointer convert to and from the opaque
 * SWIGTYPE_p_float handle, and each object they produce is a non-owning view.
 */
package com.ixtenix.fftw3;

public class FloatArray {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FloatArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FloatArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the pointer is zeroed after the first call, so a later explicit
   * call or finalize does nothing, and non-owning views never free the buffer.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        JFFTWJNI.delete_FloatArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FloatArray(int nelements) {
    this(JFFTWJNI.new_FloatArray(nelements), true);
  }

  public float getitem(int index) {
    return JFFTWJNI.FloatArray_getitem(swigCPtr, this, index);
  }

  public void setitem(int index, float value) {
    JFFTWJNI.FloatArray_setitem(swigCPtr, this, index, value);
  }

  public SWIGTYPE_p_float cast() {
    long cPtr = JFFTWJNI.FloatArray_cast(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public static FloatArray frompointer(SWIGTYPE_p_float t) {
    long cPtr = JFFTWJNI.FloatArray_frompointer(SWIGTYPE_p_float.getCPtr(t));
    return (cPtr == 0) ? null : new FloatArray(cPtr, false);
  }

}
