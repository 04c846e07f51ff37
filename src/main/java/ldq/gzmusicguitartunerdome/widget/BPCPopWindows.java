/*
 * Bottom sheet that edits a time signature with two pickers: beats per bar from 1 to 8, and a note
 * value picked by index from NOTES. Tapping OK reads both pickers, passes the pair to
 * onChangeBpcListener and dismisses. Any dismissal, whether from OK or a tap outside, reaches
 * onDismissListener. The context must be an Activity, because showAtLocation anchors on its decor
 * view.
 */
package ldq.gzmusicguitartunerdome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Arrays;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.fragment.RhythmFragment;

/**
 * 选择拍号的底部弹窗：每小节 1-8 拍（人声报数只有八个），以几分音符为一拍
 */
public class BPCPopWindows extends PopupWindow {
    /**
     * The lower picker holds an index into this array; on OK the chosen entry is parsed back into
     * an int.
     */
    private static final String[] NOTES = {"2", "4", "8", "16"};
    private Context context;

    public BPCPopWindows(Context context, int bpcUp, int bpcDown,
                         final RhythmFragment.OnChangeBpcListener onChangeBpcListener,
                         final RhythmFragment.OnDismissListener onDismissListener) {
        super(LayoutInflater.from(context).inflate(R.layout.popwindow_bpc, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        final NumberPicker npUp = getContentView().findViewById(R.id.np_bpc_up);
        npUp.setMinValue(1);
        npUp.setMaxValue(8);
        npUp.setValue(bpcUp);
        final NumberPicker npDown = getContentView().findViewById(R.id.np_bpc_down);
        npDown.setDisplayedValues(NOTES);
        npDown.setMinValue(0);
        npDown.setMaxValue(NOTES.length - 1);
        // A bpcDown that is not in NOTES, such as 3, gives indexOf -1; that is clamped to 0, so
        // the picker starts on "2".
        npDown.setValue(Math.max(0, Arrays.asList(NOTES).indexOf(String.valueOf(bpcDown))));
        getContentView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                npUp.clearFocus();// commits a value typed into the field
                // With 3 on the upper picker and index 2 on the lower, the listener receives (3,
                // 8).
                onChangeBpcListener.onChangeBpc(npUp.getValue(), Integer.parseInt(NOTES[npDown.getValue()]));
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissListener.OnDismiss();
            }
        });
    }

    /**
     * 显示在屏幕底部
     */
    public void showAtLocation() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
