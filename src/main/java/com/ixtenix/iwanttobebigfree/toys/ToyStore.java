package com.ixtenix.iwanttobebigfree.toys;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the toy sounds by number and plays them. The sounds ship with the app in sounds.dat:
 * records of a short id, an int sample count and that many 16-bit samples.
 */
public final class ToyStore {
    public static final String defaultSource = "/com/ixtenix/iwanttobebigfree/toys/sounds.dat";
    /** Sound 0, played when a player with a marker position is released. */
    public static ShortPlayer defaultSound;

    private static ToyStore instance;
    private final Map<Integer, ShortPlayer> sounds = new HashMap<Integer, ShortPlayer>();
    private final List<ShortPlayer> playing = new ArrayList<ShortPlayer>();

    private ToyStore() {
        // Loaded at once, so detection finds the ping (sound 38) before the splash calls load.
        load(defaultSource);
    }

    public static synchronized ToyStore getInstance() {
        if (instance == null) {
            instance = new ToyStore();
        }
        return instance;
    }

    /**
     * Reads the sounds from a class path resource; a missing or cut short source keeps what was
     * read so far.
     */
    public final synchronized void load(String source) {
        InputStream in = ToyStore.class.getResourceAsStream(source);
        if (in == null) {
            return;
        }
        DataInputStream data = new DataInputStream(in);
        try {
            // A record cut short ends the loop with EOFException before put, so the partial record
            // is dropped.
            while (true) {
                // readShort is signed, so ids above 32767 come back negative. A later record with
                // the same id replaces the earlier one.
                int id = data.readShort();
                short[] samples = new short[data.readInt()];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = data.readShort();
                }
                sounds.put(id, new ShortPlayer(samples));
            }
        } catch (EOFException end) {
        } catch (IOException e) {
        } finally {
            try {
                data.close();
            } catch (IOException ignored) {
            }
        }
        // Set again after every load, so it stays null until some source has given a sound with id
        // 0.
        defaultSound = sounds.get(0);
    }

    public final synchronized ShortPlayer getSound(int id) {
        return sounds.get(id);
    }

    public final void play(ShortPlayer sound) {
        if (sound == null) {
            return;
        }
        synchronized (this) {
            playing.add(sound);
        }
        // play runs outside the lock, so starting a sound does not hold up getSound or stopAll.
        sound.play();
    }

    /**
     * Releases every sound still playing.
     */
    public final void stopAll() {
        List<ShortPlayer> list;
        synchronized (this) {
            // The list is copied and cleared under the lock and released outside it. Sounds that
            // have already finished are only dropped from the list.
            list = new ArrayList<ShortPlayer>(playing);
            playing.clear();
        }
        for (ShortPlayer sound : list) {
            if (sound.isPlaying()) {
                sound.release();
            }
        }
    }
}
