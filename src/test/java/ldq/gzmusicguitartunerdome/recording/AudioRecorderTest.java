/*
 * Checks AudioRecorder end to end under Robolectric by feeding the shadowed microphone a synthetic
 * tone and comparing the note name, cents offset and pitch it reports with values worked out from
 * that tone. feedMicrophone installs the tone source before each test. listen sets the tone, runs
 * AudioRecorder.run on a worker thread and collects its readings, and assertHeard checks them.
 */
package ldq.gzmusicguitartunerdome.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /**
     * These fields are volatile because the test thread sets them while another thread pulls
     * samples. JUnit makes a new instance for each test, so amplitude is back to 8000 after
     * quietInputGivesNoReading.
     */
    private volatile double frequency;
    private volatile int harmonics;
    private volatile double amplitude = 8000;
    private final AtomicLong samples = new AtomicLong();
    private final List<Object[]> readings = new CopyOnWriteArrayList<>();

    /** The microphone plays a tone of the current frequency and amplitude with harmonics 1/k. */
    @Before
    public void feedMicrophone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The time comes from the running sample count at 44100 Hz, not from i, so the
                    // tone's phase carries on unbroken from one read to the next.
                    double t = samples.getAndIncrement() / 44100.0, value = 0;
                    for (int k = 1; k <= harmonics; k++) {
                        value += Math.sin(2 * Math.PI * frequency * k * t) / k;
                    }
                    // The peak stays inside the short range: with six harmonics, 8000 × (1 + 1/2 +
                    // … + 1/6) ≈ 19600 < 32767.
                    data[offset + i] = (short) (amplitude * value);
                }
                return size;
            }
        });
    }

    /** Runs the recorder on its own thread until three readings or 20 windows, then deinit. */
    private List<Object[]> listen(double hz, int overtones) throws Exception {
        frequency = hz;
        harmonics = overtones;
        // Resetting the count starts each listen at t = 0 and restarts its sample cap.
        samples.set(0);
        readings.clear();
        AudioRecorder.init(RuntimeEnvironment.getApplication(),
                (name, offset, pitch, length, isHighPass) -> readings.add(new Object[]{name, offset, pitch}));
        Thread thread = new Thread(AudioRecorder::run);
        thread.start();
        // If nothing is reported, the wait ends after 20 × 4096 = 81920 samples, about 1.86 s of
        // tone.
        while (readings.size() < 3 && samples.get() < 20 * 4096) {
            Thread.sleep(2);
        }
        AudioRecorder.deinit();
        // deinit must make run return; the join waits up to 2 s, and the next line fails the test
        // if the thread is still alive.
        thread.join(2000);
        assertFalse(thread.isAlive());
        return readings;
    }

    private void assertHeard(double hz, int overtones, String note, double cents) throws Exception {
        List<Object[]> heard = listen(hz, overtones);
        assertFalse(heard.isEmpty());
        for (Object[] reading : heard) {
            assertEquals(note, reading[0]);
            assertEquals(cents, (double) reading[1], 0.5);
            assertEquals(hz, (double) reading[2], 0.3);
        }
    }

    @Test
    public void detectsBothEndsOfTheRangeAndPitchesBetweenStrings() throws Exception {
        // The expected cents are 1200·log2(f / note). 65 Hz against C2 at 65.41 Hz gives −10.8,
        // and 1175 Hz against D6 at 1174.66 Hz gives +0.5.
        assertHeard(65, 1, "C2", -10.8);
        assertHeard(1175, 1, "D6", 0.5);
        // Midway between the two lowest D调 strings (73.42, 82.41 Hz), as a plucked tone with
        // overtones: reported as itself, neither snapped to a string nor an octave off.
        assertHeard(77.9, 6, "D#2", 2.6);
    }

    @Test
    public void quietInputGivesNoReading() throws Exception {
        // This gives a peak of 40 out of 32767, at which the test expects no reading.
        amplitude = 40;
        assertTrue(listen(440, 1).isEmpty());
    }

    @Test
    public void referencePitchMovesTheNoteGrid() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putInt("progress1", 442).commit();
        // With A4 at 442 Hz, a 440 Hz tone is 1200·log2(440/442) ≈ −7.9 cents.
        assertHeard(440, 1, "A4", -7.9);
    }
}
