package ldq.gzmusicguitartunerdome.recording;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import ldq.gzmusicguitartunerdome.uihelper.UIHelper;

//录音与音高检测
/**
 * Captures the microphone as 16-bit mono PCM at 44100 Hz and finds the pitch of each 4096-sample
 * window (about 93 ms) with the YIN method in Java. Each window that is loud enough and has a
 * pitch gives one call of UIHelper.display on the capturing thread:
 * noteName   nearest equal-tempered note relative to the reference pitch, e.g. "A4", "D#2";
 * offset     distance from that note in cents, -50 to +50, positive when sharp;
 * pitchHz    the detected pitch in Hz;
 * length     number of samples the reading was taken from (the window, 4096);
 * isHighPass 1: the window always has its DC offset removed (a high pass) before detection.
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int WINDOW = 4096;
    // Lags searched: 20 samples (2205 Hz) to 802 samples (55 Hz).
    private static final int MIN_LAG = 20;
    private static final int MAX_LAG = SAMPLE_RATE / 55;
    // First dip of the normalized difference below this is taken as the period.
    private static final double THRESHOLD = 0.15;
    // Windows whose RMS (in 16-bit units) is below this are quiet and give no reading.
    private static final double MIN_RMS = 100;
    private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private static final Object lock = new Object();
    private static UIHelper uiHelper;
    private static double reference = 440;
    private static volatile boolean running;
    private static AudioRecord recorder;

    /**
     * No native pitch library ships with the app: detection always runs in Java, and this does
     * nothing.
     */
    public static void enableNdk() {
    }

    /**
     * Takes the reading's receiver and the reference pitch ("setting"/progress1, 440 when unset or
     * 0, as the tuner screens read it); run() captures until deinit().
     */
    public static void init(Context context, UIHelper helper) {
        int progress = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("progress1", 0);
        synchronized (lock) {
            uiHelper = helper;
            reference = progress == 0 ? 440 : progress;
            running = true;
        }
    }

    /**
     * Blocks on the caller's thread, reading and analysing windows until deinit() is called or the
     * microphone fails; the recorder is released before it returns.
     */
    public static void run() {
        AudioRecord record;
        UIHelper helper;
        double ref;
        synchronized (lock) {
            if (!running) {
                return;
            }
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), WINDOW * 2);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return;
            }
            record.startRecording();
            recorder = record;
            helper = uiHelper;
            ref = reference;
        }
        short[] buffer = new short[WINDOW];
        try {
            while (running) {
                int filled = 0;
                while (filled < WINDOW && running) {
                    int read = record.read(buffer, filled, WINDOW - filled);
                    if (read < 0) {
                        return;
                    }
                    filled += read;
                }
                double pitch = filled == WINDOW ? detect(buffer) : -1;
                if (pitch > 0 && running) {
                    // Semitones from A4 at the reference pitch; A4 is MIDI note 69.
                    double semitones = 69 + 12 * Math.log(pitch / ref) / Math.log(2);
                    int note = (int) Math.round(semitones);
                    String name = NOTE_NAMES[Math.floorMod(note, 12)] + (Math.floorDiv(note, 12) - 1);
                    helper.display(name, (semitones - note) * 100, pitch, WINDOW, 1);
                }
            }
        } finally {
            synchronized (lock) {
                recorder = null;
            }
            record.release();
        }
    }

    /**
     * Ends the capture: stops the recorder, which wakes a blocked read, so run() returns and
     * releases it.
     */
    public static void deinit() {
        synchronized (lock) {
            running = false;
            if (recorder != null) {
                recorder.stop();
            }
        }
    }

    /**
     * YIN: the pitch in Hz of one window, or -1 when it is quiet or has no clear period.
     */
    static double detect(short[] pcm) {
        double mean = 0;
        for (short s : pcm) {
            mean += s;
        }
        mean /= pcm.length;
        double[] x = new double[pcm.length];
        double power = 0;
        for (int i = 0; i < x.length; i++) {
            x[i] = pcm[i] - mean;
            power += x[i] * x[i];
        }
        if (Math.sqrt(power / x.length) < MIN_RMS) {
            return -1;
        }
        // Difference function d(tau) over a fixed span, and its cumulative mean normalized form.
        int span = x.length - MAX_LAG - 1;
        double[] d = new double[MAX_LAG + 2];
        double[] cmnd = new double[MAX_LAG + 2];
        double sum = 0;
        for (int tau = 1; tau <= MAX_LAG + 1; tau++) {
            double acc = 0;
            for (int i = 0; i < span; i++) {
                double diff = x[i] - x[i + tau];
                acc += diff * diff;
            }
            d[tau] = acc;
            sum += acc;
            cmnd[tau] = sum == 0 ? 1 : acc * tau / sum;
        }
        for (int tau = MIN_LAG; tau <= MAX_LAG; tau++) {
            if (cmnd[tau] < THRESHOLD) {
                while (tau < MAX_LAG && cmnd[tau + 1] < cmnd[tau]) {
                    tau++;
                }
                // Parabola through the three points around the dip gives the lag between samples.
                double a = d[tau - 1], b = d[tau], c = d[tau + 1];
                double denominator = a - 2 * b + c;
                double shift = denominator > 0 ? (a - c) / (2 * denominator) : 0;
                return SAMPLE_RATE / (tau + shift);
            }
        }
        return -1;
    }
}
