/*
 * Reuses ActivityAdapter unchanged, except that detail pages open with flag 2.
 */
package ldq.gzmusicguitartunerdome.adapter;

import android.content.Context;

/**
 * 推荐文章列表，点击打开详情（flag 2）
 */
public class RecommendAdapter extends ActivityAdapter {

    public RecommendAdapter(Context context) {
        super(context);
        flag = 2;
    }
}
