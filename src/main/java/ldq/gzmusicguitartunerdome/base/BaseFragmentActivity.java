/*
 * Builds a bottom tab bar and switches fragments for activities using the activity_base_fragment
 * layout. A subclass calls set with parallel lists of fragments, labels, selected icons and normal
 * icons, plus two text colours; set then creates one equal-width tab per label inside ll_tab and
 * selects tab 0. Tapping a tab resets every tab to its normal icon and colour, then select
 * highlights the chosen tab and shows its fragment in fl_container, adding the fragment on first
 * use and hiding the previous one. The lists are matched by index, so each needs at least as many
 * entries as textList.
 */
package ldq.gzmusicguitartunerdome.base;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ldq.gzmusicguitartunerdome.R;

//只能用于碎片Activity
public abstract class BaseFragmentActivity extends BaseActivity {
    /**
     * Tab views in label order, filled by addTag so that index i matches textList and
     * fragmentList.
     */
    private List<TextView> tvList = new ArrayList<>();
    private List<ImageView> ivList = new ArrayList<>();
    private LinearLayout ll_tab;

    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> textList = new ArrayList<>();

    private List<Integer> selectImageList = new ArrayList<>();
    private List<Integer> normalImageList = new ArrayList<>();

    private Integer selectColor;
    private Integer normalColor;


    private FragmentTransaction transaction;
    /**
     * The fragment currently shown; select hides it before showing another.
     */
    private Fragment currentFragment;


    /**
     * @param fragmentList     碎片list
     * @param textList         显示文字list
     * @param selectImageList  选中图标list
     * @param normalImageList  正常图标list
     * @param selectColor      选中文字颜色
     * @param normalColor      正常颜色
     */

    public void set(Fragment[] fragmentList, String[] textList, Integer[] selectImageList, Integer[] normalImageList, Integer selectColor, Integer normalColor) {
        set(Arrays.asList(fragmentList), Arrays.asList(textList), Arrays.asList(selectImageList), Arrays.asList(normalImageList), selectColor, normalColor);
    }

    /**
     * @param fragmentList     碎片list
     * @param textList         显示文字list
     * @param selectImageList  选中图标list
     * @param normalImageList  正常图标list
     * @param selectColor      选中文字颜色
     * @param normalColor      正常颜色
     */

    public void set(List<Fragment> fragmentList, List<String> textList, List<Integer> selectImageList, List<Integer> normalImageList, Integer selectColor, Integer normalColor) {
        // set must run after setContentView, which BaseActivity.init performs, so that ll_tab can
        // be found.
        ll_tab = findViewById(R.id.ll_tab);
        this.fragmentList = fragmentList;
        this.textList = textList;
        this.selectImageList = selectImageList;
        this.normalImageList = normalImageList;
        this.selectColor = selectColor;
        this.normalColor = normalColor;
        addTag();

        // Starts on the first tab; with an empty textList no tab views exist and this lookup
        // throws an index error.
        select(0);
    }

    private void addTag() {
        for (int i = 0; i < textList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(BaseFragmentActivity.this);
            // Width 0 with weight 1 splits ll_tab's width equally among the tabs.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // The icon is added before the label, so it sits above it in this vertical layout.
            linearLayout.addView(addImageView(i));
            linearLayout.addView(addTextView(i));
            // Copied to a final local so that the click listener captures this tab's index.
            final int finalI = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset();
                    select(finalI);
                }
            });
            ll_tab.addView(linearLayout);
        }
    }

    @NonNull
    private TextView addTextView(int i) {
        TextView textView = new TextView(BaseFragmentActivity.this);
        String text = textList.get(i);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        // COMPLEX_UNIT_PX is used because getDimension has already converted the size to pixels;
        // passing sp here would scale it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_nav_text_size));
        textView.setTextColor(normalColor);
        tvList.add(textView);
        return textView;
    }

    @NonNull
    private ImageView addImageView(int i) {
        ImageView imageView = new ImageView(BaseFragmentActivity.this);
        imageView.setImageResource(normalImageList.get(i));
        // Icons are square, sized by the dp_24 dimension converted to pixels.
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getDimensForR(R.dimen.dp_24), (int) getDimensForR(R.dimen.dp_24)));
        ivList.add(imageView);
        return imageView;
    }

    //所有图标和文字还原
    private void reset() {
        for (int i = 0; i < textList.size(); i++) {
            ivList.get(i).setImageResource(normalImageList.get(i));
            tvList.get(i).setTextColor(normalColor);
        }
    }

    //选中
    public void select(int i) {
        // A new transaction is begun on each call, because a committed transaction cannot be
        // reused.
        transaction = getSupportFragmentManager().beginTransaction();
        ivList.get(i).setImageResource(selectImageList.get(i));
        tvList.get(i).setTextColor(selectColor);
        // The first visit adds the fragment, tagged with its class name; later visits only swap
        // visibility, so each fragment keeps its state.
        if (!fragmentList.get(i).isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_container, fragmentList.get(i), fragmentList.get(i).getClass().getName());
        } else {
            transaction.hide(currentFragment).show(fragmentList.get(i));
        }
        currentFragment = fragmentList.get(i);

        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit();
    }

    @Override
    public int getLayoutFile() {
        // Supplies the layout that is expected to contain ll_tab and fl_container, both used
        // above.
        return R.layout.activity_base_fragment;
    }
}
