/*
 * Shows one of three scrolling lists chosen by the "flag" extra: recent activities (1),
 * recommended articles (2) or the user's collections (3). initData picks the adapter, and each
 * list loads through HttpUtil's asynchronous JSON POST. The OkHttp callbacks parse the reply with
 * Gson into shared result fields, then post a Message to the main-thread handler, which pushes the
 * data into the adapter and stops the refresh spinner. Lists 1 and 2 load more rows when scrolled
 * to the bottom, and pull-to-refresh restarts from page 1. In the collection list, tapping a row's
 * collect icon toggles that item on the server and swaps its icon.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.adapter.ActivityAdapter;
import ldq.gzmusicguitartunerdome.adapter.CollectAdapter;
import ldq.gzmusicguitartunerdome.adapter.RecommendAdapter;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.ActivityBean;
import ldq.gzmusicguitartunerdome.bean.BaseResult;
import ldq.gzmusicguitartunerdome.bean.CollectBean;
import ldq.gzmusicguitartunerdome.bean.CollectResult;
import ldq.gzmusicguitartunerdome.bean.FindResult;
import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles pull-to-refresh itself, and is also passed to iv_back as its click listener in
 * initEvent.
 */
public class CommonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView iv_back;
    private TextView tv_title;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_common;
    /**
     * Screen mode from the intent. Modes 1 and 2 use result with getDataList, and mode 3 uses
     * collectResult with getCollectList; getDataList also sends the mode as its type filter value.
     */
    private int flag;
    /**
     * Next page to request. It starts at 1, the scroll listener increments it before each
     * load-more request, and onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Rows per page, sent with each activity or article request.
     */
    private int row = 10;
    /**
     * Holds only the most recently received page for lists 1 and 2, since each reply replaces it.
     * In the collection mode it stays null, which stops the scroll listener from loading more
     * there.
     */
    private FindResult result;
    private CollectResult collectResult;
    /**
     * Reply of the last collect toggle, read by updateBtnStatus.
     */
    private BaseResult baseResult;
    /**
     * Adapter position of the row whose collect icon was last tapped, used to find that row's view
     * when the toggle reply arrives.
     */
    private int index;
    private RecommendAdapter rAdapter;
    private ActivityAdapter aAdapter;
    private CollectAdapter adapter;
    /**
     * The only layout manager given to rv_common. onRefresh and updateBtnStatus use it directly
     * instead of asking the RecyclerView for it.
     */
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

    /**
     * Created on the main thread, so it runs on the main looper. Network callbacks run off the UI
     * thread and post here by code: 12 expired login, 1 collect toggle result, 4 collection list,
     * 6 a page of activities or articles (arg1 = page), 3 error text (a request that failed or whose
     * reply could not be read; it also stops the refresh spinner).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Url.LOGIN_OVERDUE:
                    showToast(getResources().getString(R.string.login_overdue));
                    reLogin();
                    break;
                case Url.UPDATE_UI:
                    updateBtnStatus();
                    break;
                case Url.UPDATE_COLLECT:
                    updateCollectUI();
                    break;
                case Url.UPDATE_ACTIVITY_LIST:
                    updateListUI(msg.arg1);
                    break;
                case Url.ERROR_INFO:
                    showToast((String) msg.obj);
                    swipeRefreshLayout.setRefreshing(false);
                    break;

            }
        }
    };


    private CollectAdapter.OnItemClickListener ClickListener = new CollectAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.iv_collection:
                    index = position;
                    // Saves the position first so the reply handler can find the same row's icon,
                    // then sends the item's act_id and type.
                    collectOrCancel(view, collectResult.getData().get(position).getAct_id(), collectResult.getData().get(position).getType());
                    break;
                default:
                    // Any other tap on a row opens the detail screen, passing the detail flag of that
                    // item's type (1 图文 -> 2, 2 活动 -> 1, 3 广告 -> 5), act_id, name, describe and image.
                    int type = collectResult.getData().get(position).getType();
                    startActivity(new Intent(CommonActivity.this, CommonDetailaActivity.class).putExtra("flag", type == 1 ? 2 : type == 2 ? 1 : 5)
                            .putExtra("id", collectResult.getData().get(position).getAct_id())
                            .putExtra("title", collectResult.getData().get(position).getName()).putExtra("description",
                                    collectResult.getData().get(position).getDescribe()).putExtra("thumbnail", collectResult.getData().get(position).getImage()));
                    break;

            }
        }

        @Override
        public void onItemLongClick(View view) {

        }
    };


    @Override
    public int getLayoutFile() {
        return R.layout.activity_common;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        swipeRefreshLayout = findViewById(R.id.srl_view);
        rv_common = findViewById(R.id.rv_common);
        rv_common.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void initEvent() {
        // onClick below handles the back button by finishing the activity.
        iv_back.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.dv_title_bg, R.color.dv_title_bg, R.color.dv_title_bg);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so no handler case runs against this screen's views while it is
        // being destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Defaults to 1 (activities) when the extra is missing. A flag outside 1 to 3 leaves the
        // title unset and the list without an adapter. This method uses tv_title and rv_common, so
        // initView must have run first.
        flag = intent.getIntExtra("flag", 1);
        if (flag == 1) {
            tv_title.setText("近期活动");
            initActivityAdapter();
        } else if (flag == 2) {
            tv_title.setText("推荐文章");
            initRecommendAdapter();
        } else if (flag == 3) {
            tv_title.setText("我的收藏");
            initCollectAdapter();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    //======================  推荐文章  =========================

    private void initRecommendAdapter() {
        // A fresh FindResult keeps result non-null before the first reply arrives; page 1 is then
        // requested.
        result = new FindResult();
        rAdapter = new RecommendAdapter(this);
        rv_common.setAdapter(rAdapter);
        setOnScrollListener();
        getDataList(page);
    }


    //======================  近期活动  =========================

    private void initActivityAdapter() {
        result = new FindResult();
        aAdapter = new ActivityAdapter(this);
        rv_common.setAdapter(aAdapter);
        setOnScrollListener();
        getDataList(page);
    }


    private void initCollectAdapter() {
        collectResult = new CollectResult();
        // The adapter starts with the new result's data, and updateCollectUI later hands it the
        // downloaded list through setList.
        adapter = new CollectAdapter(this, collectResult.getData());
        rv_common.setAdapter(adapter);
        setOnScrollListener();
        adapter.setOnItemClickListener(ClickListener);
        getCollectList(page);
    }

    private void setOnScrollListener() {
        rv_common.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态变化的时候的回调
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 每次滚到最底部的时候就加载下一页的数据
                    // 获取最后一个可见的ItemPosition
                    int lastVisibleItemPosition = -1;
                    // Finds the last visible position for whichever of the three manager types is
                    // attached; for a staggered grid it takes the largest position across all
                    // spans.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }
                    // 判断是否滚动到底部
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {//到达底部
                        //加载更多功能的代码
                        if (result != null && result.getData().size() >= 10) {
                            getDataList(++page);
                        }

                    }
                }
            }
        });
    }

    /**
     * 获取活动列表
     */
    private void getDataList(final int page) {
        // Builds the list query from page and row for paging, a descending sort on id, and one key
        // condition "type = ?" bound to the flag, then serializes it with Gson.
        ActivityBean bean = new ActivityBean();
        bean.setPage(page);
        bean.setRow(row);
        bean.setSort("desc");
        ActivityBean.KeyArrBean key = new ActivityBean.KeyArrBean();
        key.setKeyword("type = ?");
        key.setValue(String.valueOf(flag));
        List<ActivityBean.KeyArrBean> list = new ArrayList<>();
        list.add(key);
        List<String> order = new ArrayList<>();
        order.add("id");
        bean.setOrder_arr(order);
        bean.setKey_arr(list);
        final Gson gson = new Gson();
        String json = gson.toJson(bean);
        // One Message per request. Whichever of onFailure or onResponse runs fills and sends it,
        // and a parse failure reuses it through onFailure, so it is sent once.
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.ACTIVITY_LIST, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    // Replaces result with this page alone before posting. The page number travels
                    // in arg1 so updateListUI knows whether to replace or append.
                    result = gson.fromJson(res, FindResult.class);
                    message.what = Url.UPDATE_ACTIVITY_LIST;
                    message.arg1 = page;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    onFailure(call, new IOException(e));
                }
            }
        });

    }

    private void updateListUI(int page) {
        // An empty or missing page leaves the adapter as it is, but the spinner is still stopped.
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            if (flag == 1) {
                // Page 1 (a first load or a refresh) replaces the adapter's list; later pages are
                // appended to it.
                if (page == 1) {
                    aAdapter.setList(result.getData());
                } else {
                    aAdapter.addList(result.getData());
                }
            } else if (flag == 2) {
                if (page == 1) {
                    rAdapter.setList(result.getData());
                } else {
                    rAdapter.addList(result.getData());
                }
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * 获取收藏列表
     */
    private void getCollectList(int page) {
        // The request body is a newly constructed CollectBean with no setters called.
        CollectBean collectBean = new CollectBean();
        final Gson gson = new Gson();
        String json = gson.toJson(collectBean);
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.COLLECT_LIST, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    // The whole collection arrives in one reply and replaces collectResult.
                    collectResult = gson.fromJson(res, CollectResult.class);
                    message.what = Url.UPDATE_COLLECT;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    onFailure(call, new IOException(e));
                }
            }
        });

    }

    private void updateCollectUI() {
        if (collectResult != null && collectResult.getData() != null && collectResult.getData().size() > 0) {
            // setList replaces the adapter's rows; an empty reply keeps the current rows.
            adapter.setList(collectResult.getData());
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void collectOrCancel(View view, int id, int type) {
        //判断是否登录
        if (id > 0) {
            SPUtils spUtils = new SPUtils(this, 0);
            // A stored user id of 0 or less (0 is the default when none is saved) counts as logged
            // out, so the user is asked to log in and no request is sent.
            int uid = (int) spUtils.get("id", 0);
            if (uid > 0) {
                CollectBean collectBean = new CollectBean();
                collectBean.setAct_id(id);
                collectBean.setType(type);
                final Gson gson = new Gson();
                String json = gson.toJson(collectBean);
                final Message message = new Message();
                HttpUtil.api().asyncJSONPost(this, Url.COLLECT_OR_CANCEL, json, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        message.what = Url.ERROR_INFO;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        // A reply equal to the login_overdue_return string is treated as an
                        // expired session before any JSON parsing; the handler then clears stored
                        // values and opens the login screen.
                        if (getResources().getString(R.string.login_overdue_return).equals(res)) {
                            message.what = Url.LOGIN_OVERDUE;
                            handler.sendMessage(message);
                        } else {
                            try {
                                // A reply that cannot be parsed is only printed, so no message is
                                // posted and the icon stays as it was.
                                baseResult = gson.fromJson(res, BaseResult.class);
                                message.what = Url.UPDATE_UI;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                showToast("请先登录");
            }

        }
    }

    public void updateBtnStatus() {
        // The icon changes only when the reply has error_code 0, error_msg "ok" and non-null data.
        // Any other reply changes nothing and shows no toast.
        if (baseResult.getData() != null && baseResult.getError_code() == 0 && "ok".equals(baseResult.getError_msg())) {
            // Looks up the row view at the adapter position saved at click time.
            View view = linearLayoutManager.findViewByPosition(index);
            ImageView imageView = view.findViewById(R.id.iv_collection);
            // Data "true" means the item is now collected and gets the filled icon; any other data
            // value means the collect was cancelled.
            if ("true".equals(baseResult.getData())) {
                showToast("已收藏");
                imageView.setImageResource(R.mipmap.icon_collection);
            } else {
                showToast("已取消");
                imageView.setImageResource(R.mipmap.icon_collection_cancel);
            }
        }

    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Detaches the current row views, and resetting page to 1 makes the next reply go through
        // the replace branch of updateListUI.
        linearLayoutManager.removeAllViews();
        page = 1;
        if (flag == 1) {
            // Clears the data that the scroll listener checks, then requests page 1 again.
            result.getData().clear();
            getDataList(page);
        } else if (flag == 2) {
            result.getData().clear();
            getDataList(page);
        } else if (flag == 3) {
            collectResult.getData().clear();
            getCollectList(page);
        }

    }

    private void reLogin() {
        // Built the same way as the SPUtils from which collectOrCancel reads the user id; it is
        // cleared before the login screen opens.
        SPUtils spUtils = new SPUtils(this, 0);
        spUtils.clear();
        startActivity(LoginActivity.class);
    }

    /***
     * 求int数组中的最大值
     */
    private int findMax(int[] lastPositions) {
        // Expects at least one element, which a staggered grid with one or more spans provides;
        // e.g. {7, 12, 9} gives 12.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
