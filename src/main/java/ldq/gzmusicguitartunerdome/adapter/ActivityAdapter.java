/*
 * Binds FindResult items into the shared item_common row. A click opens CommonDetailaActivity with
 * the item's id, name, description and image together with flag. bindRow fills the title,
 * description and image and is shared with CollectAdapter.
 */
package ldq.gzmusicguitartunerdome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.activity.CommonDetailaActivity;
import ldq.gzmusicguitartunerdome.base.BaseAdapter;
import ldq.gzmusicguitartunerdome.bean.FindResult;

/**
 * 近期活动列表，点击打开详情（flag 1）
 */
public class ActivityAdapter extends BaseAdapter<FindResult.DataBean> {
    /**
     * 详情页的 flag：1 近期活动，2 推荐文章
     */
    protected int flag = 1;

    public ActivityAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when views
        // are looked up at bind time.
        return new RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_common, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, final FindResult.DataBean data) {
        bindRow(holder.itemView, data.getName(), data.getDescribe(), data.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is read at click time, so RecommendAdapter's value of 2 applies.
                context.startActivity(new Intent(context, CommonDetailaActivity.class).putExtra("flag", flag)
                        .putExtra("id", data.getId()).putExtra("title", data.getName())
                        .putExtra("description", data.getDescribe()).putExtra("thumbnail", data.getImage()));
            }
        });
    }

    /**
     * 显示一行的标题、简介和图片
     */
    static void bindRow(View row, String name, String describe, String image) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_describe)).setText(describe);
        // A null or empty URL skips Picasso, and the ImageView is left as it was.
        if (!TextUtils.isEmpty(image)) {
            Picasso.get().load(image).into((ImageView) row.findViewById(R.id.iv_image));
        }
    }
}
