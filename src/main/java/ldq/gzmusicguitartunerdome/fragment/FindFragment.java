/*
 * Shows three text entries that open other screens. initView finds the three views and initEvent
 * routes their clicks to onClick, so initView must run first or setOnClickListener hits null. Each
 * click starts an activity.
 */
package ldq.gzmusicguitartunerdome.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.activity.CommonActivity;
import ldq.gzmusicguitartunerdome.activity.MineActivity;
import ldq.gzmusicguitartunerdome.base.BaseFragment;

/**
 * 发现：近期活动、推荐文章、我的
 */
public class FindFragment extends BaseFragment {
    private TextView tv_activity;
    private TextView tv_recommend;
    private TextView tv_mine;

    @Override
    public int getLayoutFile() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView() {
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
    }

    @Override
    public void initEvent() {
        tv_activity.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_mine.setOnClickListener(this);
    }

    /**
     * Nothing to load; all behaviour happens on click.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activity:
                // The flag extra tells CommonActivity which list to show: 1 here and 2 for the
                // recommend entry.
                startActivity(new Intent(context, CommonActivity.class).putExtra("flag", 1));
                break;
            case R.id.tv_recommend:
                startActivity(new Intent(context, CommonActivity.class).putExtra("flag", 2));
                break;
            case R.id.tv_mine:
                // Passes just the class because this entry sends no extra.
                startActivity(MineActivity.class);
                break;
        }
    }
}
