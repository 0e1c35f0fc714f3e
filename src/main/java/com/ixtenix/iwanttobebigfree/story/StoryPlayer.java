/*
 * Plays story steps through one shared MediaPlayer. Each step shows the drawable named
 * stepImagePrefix plus the step number and plays raw/sound plus that number; the jingle plays
 * first as the intro. Flags record whether a video is playing, whether audio is paused and whether
 * the intro is running, and StoryCompletionListener reads the intro flag to decide what follows a
 * finished sound. A MediaPlayer takes a new source only after a reset, so stopAudio, endStep and
 * rewindStep stop and reset it before the next playStep or playIntro. endStep and rewindStep then
 * ask the activity to continue.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

import java.io.IOException;

/**
 *
 * The StoryPlayer plays the story steps: the step image and the step sound.
 *
 */
public final class StoryPlayer {

    // Finite state
    private boolean playing;
    private boolean videoMode = false;
    private boolean paused;
    private boolean introPlaying;
    // Current story step
    private int currentStep;
    // Name prefix of the step image resources
    public static String stepImagePrefix = "drawable/text";
    // The only media player used
    private MediaPlayer player;
    private Main activity;
    private MenuScreen menu;
    StoryView storyScreen;

    public StoryPlayer(MenuScreen menu, StoryView storyScreen, Main act) {
        activity = act;
        this.menu = menu;
        this.storyScreen = storyScreen;
        player = new MediaPlayer();
        // Steps are numbered from 1, and advanceStep stops them at 8.
        currentStep = 1;
        paused = false;
        playing = false;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final boolean isIntroPlaying() {
        return introPlaying;
    }

    public final void clearIntroPlaying(boolean introPlaying) {
        this.introPlaying = false;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public final void stopAudio() {
        player.stop();
        player.reset();
        paused = false;
    }

    public final void resetStep() {
        currentStep = 1;
    }

    public final void pauseAudio() {
        player.pause();
        paused = true;
    }

    /**
     * Restarts the current sound from position 0 rather than resuming where pauseAudio left it.
     */
    public final void restartAudio() {
        player.seekTo(0);
        player.start();
        paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void playStep() {
        try {

            // For step 3 with the default prefix, getIdentifier resolves "drawable/text3" in the
            // app package, and the sound URI ends in raw/sound3.
            int resId = activity.getResources().getIdentifier(stepImagePrefix + currentStep, null, activity.getPackageName());

            Drawable image = activity.getResources().getDrawable(resId);

            storyScreen.setStoryImage(image);

            player.setDataSource(activity.getApplication().getBaseContext(),
                    Uri.parse("android.resource://" + activity.getPackageName() + "/raw/sound" + currentStep));

            player.prepare();
            player.setLooping(false);
            player.setOnPreparedListener(new StoryPreparedListener(this));
            player.setOnCompletionListener(new StoryCompletionListener(this));

        } catch (IOException e) {
        }
    }

    /**
     * Sets introPlaying first, so the completion listener can tell the jingle apart from a step
     * sound.
     */
    public final void playIntro() {
        try {
            introPlaying = true;

            player.setDataSource(activity.getApplication().getBaseContext(),
                    Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.jingle));

            player.prepare();
            player.setOnPreparedListener(new StoryPreparedListener(this));
            player.setOnCompletionListener(new StoryCompletionListener(this));

        } catch (Exception ex) {
        }
    }

    public final int getCurrentStep() {
        return currentStep;
    }

    /**
     * For example, step 7 becomes 8 and returns true, while step 8 stays 8 and returns false, so
     * the caller can tell the last step.
     */
    public final boolean advanceStep() {
        if (currentStep < 8) {
            currentStep++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ends the current step sound and plays the step's video. The player is left idle for the
     * next source.
     */
    public final void endStep() {
        player.stop();
        player.reset();
        activity.playStepOrVideo(false);
        paused = false;
    }

    /**
     * Moves back one step before resetting the player, then calls playStepOrVideo with true where
     * endStep passes false.
     */
    public final void rewindStep() {
        currentStep--;
        player.stop();
        player.reset();
        activity.playStepOrVideo(true);
        paused = false;
    }
}
