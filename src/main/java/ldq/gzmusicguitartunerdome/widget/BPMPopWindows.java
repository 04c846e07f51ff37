/*
 * Bottom sheet with one number picker for the metronome tempo, limited to min..max. OK reports the
 * picked value to onChangeBpmListener and dismisses. Any dismissal also reaches onDismissListener.
 * It needs an Activity context, which showAtLocation casts to reach the decor view.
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

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.fragment.RhythmFragment;

/**
 * 选择节拍器速度（拍/分）的底部弹窗
 */
public class BPMPopWindows extends PopupWindow {
    private Context context;

    public BPMPopWindows(Context context, int bpm, int min, int max,
                         final RhythmFragment.OnChangeBpmListener onChangeBpmListener,
                         final RhythmFragment.OnDismissListener onDismissListener) {
        super(LayoutInflater.from(context).inflate(R.layout.popwindow_bpm, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        final NumberPicker npBpm = getContentView().findViewById(R.id.np_bpm);
        npBpm.setMinValue(min);
        npBpm.setMaxValue(max);
        // The value is set after the range, so it is checked against the final bounds rather than
        // the picker's defaults.
        npBpm.setValue(bpm);
        getContentView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                npBpm.clearFocus();// commits a value typed into the field
                // The listener runs before dismiss, so it sees the value while the popup is still
                // showing.
                onChangeBpmListener.onChangeBpm(npBpm.getValue());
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
        // The cast fails if the popup was built with a non-Activity context.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
