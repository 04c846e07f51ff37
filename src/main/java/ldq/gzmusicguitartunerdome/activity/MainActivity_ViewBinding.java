/*
 * Looks up seven views of MainActivity's window by resource id and stores each in its matching
 * activity field, and unbind() sets those fields back to null. The one-argument constructor
 * searches the window's decor view, so it needs the activity's content view to be set first.
 * unbind() may run once per binding.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.itheima.wheelpicker.WheelPicker;

import ldq.gzmusicguitartunerdome.DashboardView1;
import ldq.gzmusicguitartunerdome.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searching from the decor view reaches every view in the activity's window, not only one
    // subtree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // If an id is missing from source, or its view is not of the given class, this throws with the
    // quoted field name, so a layout that lacks any of these views fails here at binding time.
    target.changming = Utils.findRequiredViewAsType(source, R.id.changming, "field 'changming'", ImageView.class);
    target.bofangqi = Utils.findRequiredViewAsType(source, R.id.bofangqi, "field 'bofangqi'", ImageView.class);
    target.checkcircle = Utils.findRequiredViewAsType(source, R.id.check_circle, "field 'checkcircle'", ImageView.class);
    target.wvxian = Utils.findRequiredViewAsType(source, R.id.wv_xian, "field 'wvxian'", WheelPicker.class);
    target.tunname = Utils.findRequiredViewAsType(source, R.id.tun_name, "field 'tunname'", TextView.class);
    target.gz = Utils.findRequiredViewAsType(source, R.id.gz, "field 'gz'", ImageView.class);
    target.mDashboardView1 = Utils.findRequiredViewAsType(source, R.id.dashboard_view_1, "field 'mDashboardView1'", DashboardView1.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that afterwards this binding holds no reference to the activity.
    this.target = null;

    target.changming = null;
    target.bofangqi = null;
    target.checkcircle = null;
    target.wvxian = null;
    target.tunname = null;
    target.gz = null;
    target.mDashboardView1 = null;
  }
}
