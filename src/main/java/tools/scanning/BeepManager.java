package tools.scanning;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The beep and short vibration when a card has been read.
 */
public class BeepManager {
    private static final long VIBRATE_MILLIS = 200L;
    private final Activity activity;
    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** Gets the beep ready (again, after close). */
    public synchronized void updatePrefs() {
        if (tone == null) {
            try {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                tone = null; // no audio here: vibrate only
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (tone != null) tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(VIBRATE_MILLIS);
    }

    public synchronized void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
