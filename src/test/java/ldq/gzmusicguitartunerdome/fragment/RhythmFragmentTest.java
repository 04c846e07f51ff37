/*
 * Robolectric tests for the metronome on the home screen's second tab. Each test resets the
 * fragment's static settings, opens the tab, sets tempo and signature through its popups, and
 * reports the SoundPool samples as loaded. It then plays in real time and counts shadow playbacks
 * in the ding pool, the tick pool and the eight voice pools. within() checks each count against
 * the wall-clock time that passed.
 */
package ldq.gzmusicguitartunerdome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.Screens;
import ldq.gzmusicguitartunerdome.activity.HomeActivity;
import ldq.gzmusicguitartunerdome.activity.RuleActivity;
import ldq.gzmusicguitartunerdome.widget.AnnularView;

@RunWith(RobolectricTestRunner.class)
public class RhythmFragmentTest {
    /**
     * VOICES[i] is the sample played by voice pool i; TICKS[n − 1] is the tick sample for sound3 =
     * n.
     */
    private static final int[] VOICES = {R.raw.num1, R.raw.num2, R.raw.num3, R.raw.num4,
            R.raw.num5, R.raw.num6, R.raw.num7, R.raw.num8};
    private static final int[] TICKS = {R.raw.tick_1, R.raw.tick_2, R.raw.tick_3, R.raw.tick_4,
            R.raw.tick_5, R.raw.tick_6};
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private View tab;

    @Before
    public void openSecondTab() throws Exception {
        Screens.host();
        // a fresh process: the fragment's settings are static
        set("bpm", 60); set("bpcUp", 4); set("bpcDown", 4);
        set("sound1", true); set("sound2", true); set("sound3", 1); set("isPlaying", false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.rb_btn2).performClick();
        Screens.run(200);
        tab = fragment().getView();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void ticksAtTheChosenTempoAndSignatureAfterTheGuide() throws Exception {
        // The guide overlay is the decor view's last child. Five taps step through it and remove
        // it.
        View guide = decor().getChildAt(decor().getChildCount() - 1);
        assertEquals("点击切换速度", ((TextView) ((ViewGroup) guide).getChildAt(1)).getText().toString());
        for (int i = 0; i < 5; i++) guide.performClick();
        assertEquals(-1, decor().indexOfChild(guide));

        pick(R.id.tv_bpm, 240, -1);
        pick(R.id.tv_bpc, 3, 1);
        assertEquals("240", text(R.id.tv_bpm));
        assertEquals("3 / 4", text(R.id.tv_bpc));
        loaded();
        // At 240 bpm a beat is 250 ms, so about 1100 ms gives roughly five beats.
        int ticks = play(1100, 250);//240 bpm, quarter beats
        // In 3/4 the first beat of each bar plays the ding and the other beats play the tick. With
        // 5 beats there are (5 + 2) / 3 = 2 dings and 3 ticks, and voices 0, 1 and 2 play 2, 2 and
        // 1 times.
        assertEquals((ticks + 2) / 3, plays(pool("soundPoolDing"), R.raw.ding));
        assertEquals(ticks - (ticks + 2) / 3, plays(pool("soundPoolMusic"), R.raw.tick_1));
        assertEquals((ticks + 2) / 3, voice(0));
        assertEquals((ticks + 1) / 3, voice(1));
        assertEquals(ticks / 3, voice(2));
        assertEquals(0, voice(3));
    }

    @Test
    public void tempoTypedIntoThePickerIsTheOneConfirmed() throws Exception {
        tap(R.id.tv_bpm);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker picker = content.findViewById(R.id.np_bpm);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                // The picker's text field takes focus, so the typed value is what OK has to
                // commit.
                assertTrue(picker.getChildAt(i).requestFocus());
                ((EditText) picker.getChildAt(i)).setText("150");
            }
        }
        content.findViewById(R.id.btn_ok).performClick();
        assertEquals("150", text(R.id.tv_bpm));
    }

    @Test
    public void ringWrapsAfterTheLastBeatAndRestsAtMinusOne() throws Exception {
        AnnularView ring = tab.findViewById(R.id.annularView);
        assertEquals(-1, ring.getPosition());
        pick(R.id.tv_bpm, 300, -1);
        pick(R.id.tv_bpc, 2, 1);
        loaded();
        tab.findViewById(R.id.iv_play).performClick();
        for (int beat = 0; beat < 3; beat++) {
            // Waits up to 40 × 50 ms for the next voice to play. After beat b the ring shows b % 2
            // in a bar of two.
            for (int t = 0; t < 40 && voice(0) + voice(1) == beat; t++) Screens.run(50);
            assertEquals(beat % 2, ring.getPosition());
        }
        // Three beats in 2/4 play voice 0 twice, and voice 2 never plays.
        assertEquals(2, voice(0));
        assertEquals(0, voice(2));
        tap(R.id.iv_pause);
        assertEquals(-1, ring.getPosition());
    }

    @Test
    public void signatureChangeWhilePlayingRestartsAtTheNewPeriod() throws Exception {
        pick(R.id.tv_bpm, 120, -1);
        loaded();
        tap(R.id.iv_play);
        Screens.run(300);
        assertEquals(1, voice(0));
        tap(R.id.tv_bpc);
        // Opening the signature popup stops playback, so the play button is visible again.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_play).getVisibility());
        // Clearing the voice pools makes the counts start at the signature change.
        for (SoundPool voice : (SoundPool[]) get("soundPool")) shadowOf(voice).clearPlayed();
        long start = System.nanoTime();
        // Down index 2 gives the eighth-note unit. At 120 bpm eighth notes come every 250 ms.
        choose(6, 2);//6/8 at 120 bpm
        Screens.run(1600);
        int voices = 0;
        for (int i = 0; i < 8; i++) voices += voice(i);
        within(voices, start, 250);
        // Voice 0 opens each bar of six, so it plays ceil(voices / 6) times. Voice 5 plays only
        // once a full bar has sounded.
        assertEquals((voices + 5) / 6, voice(0));
        assertEquals(voices >= 6 ? 1 : 0, voice(5));
        assertEquals(0, voice(6));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_pause).getVisibility());
    }

    @Test
    public void switchesChooseTheSoundsOfEachBeat() throws Exception {
        tap(R.id.iv_sound1);
        tap(R.id.iv_sound2);
        tap(R.id.iv_sound3);
        assertEquals(R.mipmap.people_close, icon(R.id.iv_sound1));
        assertEquals(R.mipmap.ding_close, icon(R.id.iv_sound2));
        assertEquals(R.mipmap.music2, icon(R.id.iv_sound3));
        pick(R.id.tv_bpm, 300, -1);
        loaded();
        // With the voice and ding off and sound 2 selected, every one of the 200 ms beats plays
        // tick_2.
        int ticks = play(500, 200);
        assertEquals(ticks, plays(pool("soundPoolMusic"), R.raw.tick_2));
        assertEquals(0, plays(pool("soundPoolDing"), R.raw.ding));
        assertEquals(0, voice(0) + voice(1));
        // Five more taps take sound 2 back to sound 1, so the sound switch cycles through the six
        // tick samples.
        for (int i = 0; i < 5; i++) tap(R.id.iv_sound3);
        assertEquals(R.mipmap.music1, icon(R.id.iv_sound3));
    }

    @Test
    public void pausesWithTheScreenAndTipsOpenTheRhythmTutorial() throws Exception {
        loaded();
        tap(R.id.iv_play);
        Screens.run(100);
        // Pausing the screen stops the metronome and rests the ring at −1.
        controller.pause();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_play).getVisibility());
        assertEquals(-1, ((AnnularView) tab.findViewById(R.id.annularView)).getPosition());
        controller.resume();
        tap(R.id.iv_tishi);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("flag", 0));
    }

    /** Plays for about ms, pauses and checks the beats counted at the given period */
    private int play(long ms, int period) throws Exception {
        long start = System.nanoTime();
        tab.findViewById(R.id.iv_play).performClick();
        Screens.run(ms);
        tab.findViewById(R.id.iv_pause).performClick();
        int ticks = plays(pool("soundPoolDing"), R.raw.ding);
        for (int tick : TICKS) ticks += plays(pool("soundPoolMusic"), tick);
        within(ticks, start, period);
        return ticks;
    }

    /** One beat at once, then one each period; a busy machine may run the timer late */
    private static void within(int beats, long start, int period) {
        // One beat sounds at once and then one per period. For example, 1100 ms at 250 ms expects
        // 5, and 3 to 5 beats pass.
        long beatsSince = (System.nanoTime() - start) / 1000000 / period + 1;
        assertTrue(beats + " beats, " + beatsSince + " expected", beats >= beatsSince - 2 && beats <= beatsSince);
    }

    private int icon(int id) {
        return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private RhythmFragment fragment() {
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RhythmFragment) return (RhythmFragment) f;
        }
        throw new AssertionError("no metronome tab");
    }

    private ViewGroup decor() {
        return (ViewGroup) home.getWindow().getDecorView();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private void tap(int id) throws Exception {
        tab.findViewById(id).performClick();
        Screens.run(50);
    }

    /** Opens a popup and picks up (/ down index) in it */
    private void pick(int id, int up, int down) throws Exception {
        tap(id);
        choose(up, down);
    }

    private void choose(int up, int down) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        NumberPicker picker = content.findViewById(down < 0 ? R.id.np_bpm : R.id.np_bpc_up);
        // The trailing space keeps a prefix from matching. For example, "3 / 4 " starts with "3 ",
        // but "240 " does not start with "24 ".
        assertTrue((text(down < 0 ? R.id.tv_bpm : R.id.tv_bpc) + " ").startsWith(picker.getValue() + " "));
        // The tempo picker goes up to 300 bpm, and a bar holds at most 8 beats.
        assertEquals(down < 0 ? 300 : 8, picker.getMaxValue());
        picker.setValue(up);
        if (down >= 0) ((NumberPicker) content.findViewById(R.id.np_bpc_down)).setValue(down);
        content.findViewById(R.id.btn_ok).performClick();
        assertTrue(!popup.isShowing());
        Screens.run(50);
    }

    /** The host reports each pool's samples loaded, as Android's sound service does */
    private void loaded() throws Exception {
        SoundPool[] voices = (SoundPool[]) get("soundPool");
        for (int i = 0; i < voices.length; i++) shadowOf(voices[i]).notifyResourceLoaded(VOICES[i], true);
        shadowOf(pool("soundPoolDing")).notifyResourceLoaded(R.raw.ding, true);
        // The tick pool loads only the sample of the tick sound currently selected.
        shadowOf(pool("soundPoolMusic")).notifyResourceLoaded(TICKS[(Integer) get("sound3") - 1], true);
    }

    private int voice(int i) throws Exception {
        return plays(((SoundPool[]) get("soundPool"))[i], VOICES[i]);
    }

    private static int plays(SoundPool pool, int res) {
        return shadowOf(pool).getResourcePlaybacks(res).size();
    }

    private SoundPool pool(String name) throws Exception {
        return (SoundPool) get(name);
    }

    private Object get(String name) throws Exception {
        Field field = RhythmFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment());
    }

    private static void set(String name, Object value) throws Exception {
        Field field = RhythmFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so they are set with no instance.
        field.set(null, value);
    }
}
