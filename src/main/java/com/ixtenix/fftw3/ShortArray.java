/*
 * Wraps a native short buffer behind a raw pointer held as a long, with an ownership flag that
 * decides whether delete frees it. Only the public constructor creates an owner; cast and
 * frompointer produce non-owning views.
 */
package com.ixtenix.fftw3;

public class ShortArray {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ShortArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the pointer is zeroed after the first call, so finalize after an
   * explicit delete does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        JFFTWJNI.delete_ShortArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ShortArray(int nelements) {
    this(JFFTWJNI.new_ShortArray(nelements), true);
  }

  public short getitem(int index) {
    return JFFTWJNI.ShortArray_getitem(swigCPtr, this, index);
  }

  public void setitem(int index, short value) {
    JFFTWJNI.ShortArray_setitem(swigCPtr, this, index, value);
  }

  public SWIGTYPE_p_short cast() {
    long cPtr = JFFTWJNI.ShortArray_cast(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_short(cPtr, false);
  }

  /**
   * A null handle becomes address 0, and a zero result gives null rather than an empty wrapper.
   */
  public static ShortArray frompointer(SWIGTYPE_p_short t) {
    long cPtr = JFFTWJNI.ShortArray_frompointer(SWIGTYPE_p_short.getCPtr(t));
    return (cPtr == 0) ? null : new ShortArray(cPtr, false);
  }

}
