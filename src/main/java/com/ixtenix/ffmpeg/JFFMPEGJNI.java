/*
 * Declares the native entry points behind JFFMPEG and loads their library once, when the class is
 * first initialised.
 */
package com.ixtenix.ffmpeg;

public class JFFMPEGJNI {
  static {
    // A load failure is swallowed so class initialisation still succeeds; any native method called
    // afterwards then throws UnsatisfiedLinkError instead.
    try {
      System.loadLibrary("ffmpeg001"); //$NON-NLS-1$
    } catch (UnsatisfiedLinkError e) {
      // native library is not available; ignored
    }
  }

  public final static native int main_ffmpeg(int argc, String[] argv);

  public final static native void test_ffmpeg(String curr_folder, String curr_exe);

  public final static native int getFrameNumber();

  public final static native int createSymbolicLink(String path1, String path2);

  public final static native int createLink(String path1, String path2);

  public final static native void quit();

  public final static native void addImage(int frameNum, byte[] bytes);

  public final static native void setIsRunning(int _isRunning);

  public final static native int getIsRunning();

  public final static native int getCPUFamily();

  public final static native int getCPUFeatures();

}
