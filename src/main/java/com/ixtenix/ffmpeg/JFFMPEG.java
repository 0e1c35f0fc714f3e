/*
 * Static pass-through facade over the native methods in JFFMPEGJNI. Each method forwards its
 * arguments unchanged and returns the native result, so all behaviour lives in the loaded native
 * library, including state shared between calls such as the running flag and the frame number.
 */
package com.ixtenix.ffmpeg;

public class JFFMPEG {
  /**
   * No check ties argc to argv.length here; both reach native code exactly as given.
   */
  public static int main_ffmpeg(int argc, String[] argv) {
    return JFFMPEGJNI.main_ffmpeg(argc, argv);
  }

  public static void test_ffmpeg(String curr_folder, String curr_exe) {
    JFFMPEGJNI.test_ffmpeg(curr_folder, curr_exe);
  }

  public static int getFrameNumber() {
    return JFFMPEGJNI.getFrameNumber();
  }

  public static int createSymbolicLink(String path1, String path2) {
    return JFFMPEGJNI.createSymbolicLink(path1, path2);
  }

  public static int createLink(String path1, String path2) {
    return JFFMPEGJNI.createLink(path1, path2);
  }

  public static void quit() {
    JFFMPEGJNI.quit();
  }

  public static void addImage(int frameNum, byte[] bytes) {
    JFFMPEGJNI.addImage(frameNum, bytes);
  }

  public static void setIsRunning(int _isRunning) {
    JFFMPEGJNI.setIsRunning(_isRunning);
  }

  public static int getIsRunning() {
    return JFFMPEGJNI.getIsRunning();
  }

  public static int getCPUFamily() {
    return JFFMPEGJNI.getCPUFamily();
  }

  public static int getCPUFeatures() {
    return JFFMPEGJNI.getCPUFeatures();
  }

}
