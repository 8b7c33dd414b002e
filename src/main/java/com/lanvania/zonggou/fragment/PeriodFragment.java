/*
 * Shows a paged list of goods periods: each row shows a live countdown while its period is running
 * and the winner details once it has ended. PeriodlistTask fetches a page from DataInterface and
 * wraps each record in an ItemInfo with an absolute end time. The records go into latestddata, the
 * list that PeriodlistAdapter also reads. A Timer posts a refresh to the main-thread Handler every
 * 10 ms to redraw the registered countdowns. When a countdown expires, WinnerTask fetches the
 * winner, copies the result into the same record and refreshes the adapter, so the row switches
 * layout. Over-scrolling the ListViewEx changes PageIndex and starts a new PeriodlistTask, and
 * onDestroyView must stop the timer.
 */
package com.lanvania.zonggou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.activity.FindgoodsActivity;
import com.lanvania.zonggou.response.PeriodlistResponse;
import com.lanvania.zonggou.response.TwinnerResponse;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.CountdownView;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.ListViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PeriodFragment extends BaseFragment {
    private ListViewEx lv_latest;
    private PeriodlistAdapter periodlistAdapter;
    /**
     * The page to request is 1-based, and PageIndex is read when the background fetch runs. It is
     * stepped forward before loading and stepped back again if that page fails to load.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * The adapter holds this same list object, so notifyDataSetChanged picks up clears and appends
     * made here.
     */
    private List<ItemInfo> latestddata = new ArrayList<>();
    /**
     * The page count comes from the last successful response and stays 0 until one arrives, which
     * keeps pull-up paging off.
     */
    private int pageCount = 0;
    /**
     * When set, PeriodlistTask does not show the progress dialog, so pull refreshes only show the
     * list's own loading indicator.
     */
    private boolean isRefresh = false;
    private int pergoodids;

    private String firstGoodsId;
    int iswinner = 1;
    private int goodsId;
    private int periodId;
    private int periodIdsp;

    public PeriodFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.announced_layout, container,
                false);
        lv_latest = (ListViewEx) view.findViewById(R.id.lv_latest);
        // The task is started before the adapter exists. This works because onPostExecute runs on
        // the main thread only after onCreateView has returned, and by then periodlistAdapter has
        // been assigned.
        new PeriodlistTask().execute();
        periodlistAdapter = new PeriodlistAdapter(getActivity(), latestddata);
        lv_latest.setAdapter(periodlistAdapter);

        lv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These locals shadow the fields of the same names, so the fields are left
                // untouched by a click.
                int pergoodids = latestddata.get(position).getPeriodinfo().getGoodsId();
                int periodIdsp = latestddata.get(position).getPeriodinfo().getPeriodId();
                Intent intent = new Intent() ;
                intent.setClass(getActivity(), FindgoodsActivity.class) ;
                intent.putExtra("goodId",pergoodids);
                intent.putExtra("periodId",periodIdsp);
                startActivity(intent);
            }
        });
        lv_latest.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
            @Override
            public boolean onBottomOverScrolling(int progress) {
                // A bottom pull counts only past 80 progress and only while more pages remain.
                if (progress > 80
                        && PageIndex < pageCount) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean isShowBottom() {
                if (PageIndex < pageCount)
                    return true;
                else
                    return false;
            }

            @Override
            public boolean onTopOverScrolling(int progress) {
                // A top pull past 80 marks a refresh, so the reload skips the dialog.
                if (progress > 80) {
                    isRefresh = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onLoading(boolean isTop, boolean loadNext) {
                // A top pull reloads page 1, and a bottom pull moves to the next page. For
                // example, with PageIndex 2 and pageCount 3 the next load requests page 3; at 3 of
                // 3 it returns false and starts no task.
                if (isTop) {
                    PageIndex = 1;
                } else {
                    if (PageIndex < pageCount) {
                        PageIndex++;
                    } else {

                        return false;
                    }
                }
                isRefresh = true;
                new PeriodlistTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                // This clears the flag so a later first-page load without a pull can show the
                // dialog again.
                isRefresh = false;
            }
        });


        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the Timer would keep posting refreshes to views that no longer exist.
        if (periodlistAdapter != null) {
            periodlistAdapter.cancelRefreshTime();
        }
    }
    /**
     * Pairs a period record with the wall-clock time, in epoch milliseconds, at which its
     * countdown ends. The end time is computed once when the page is loaded.
     */
    static class ItemInfo {
        PeriodlistResponse.Periodinfo periodinfo;
        long endTime;

        public ItemInfo() {
        }

        public ItemInfo(PeriodlistResponse.Periodinfo periodinfo, long endTime) {
            this.periodinfo = periodinfo;
            this.endTime = endTime;
        }

        public PeriodlistResponse.Periodinfo getPeriodinfo() {
            return periodinfo;
        }

        public void setPeriodinfo(PeriodlistResponse.Periodinfo goodsinfo) {
            this.periodinfo = goodsinfo;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }


    }



    class PeriodlistAdapter extends BaseAdapter {
        private Context context;
        private List<ItemInfo> periodinfoList;
        private Handler mHandler;
        private boolean isCancel;
        private Timer mTimer;
        private Runnable mRefreshTimeRunnable;
        /**
         * Maps periodId to the holder currently drawing that period's running countdown. Only
         * holders in this map are ticked, and every access is wrapped in synchronized on the map.
         */
        private final SparseArray<ViewHolder> mCountdownVHList;

        public PeriodlistAdapter(Context context, List<ItemInfo> rightlist) {
            mHandler = new Handler();
            // Ticks the visible countdowns; when one ends, it stops ticking and its winner is fetched
            mRefreshTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // With no running countdowns, a tick does nothing.
                    if (mCountdownVHList.size() == 0) {
                        return;
                    }
                    synchronized (mCountdownVHList) {
                        long currTime = System.currentTimeMillis();
                        int key;
                        ViewHolder value;
                        for (int i = 0; i < mCountdownVHList.size(); ++i) {
                            key = mCountdownVHList.keyAt(i);
                            value = mCountdownVHList.get(key);
                            if (currTime >= value.getBean().getEndTime()) {
                                // Setting the remaining time to 0 makes refreshTime stop drawing
                                // and makes the next bindData choose the winner layout.
                                value.getBean().getPeriodinfo().setRemainMillSeconds(0);
                                mCountdownVHList.remove(key);
                                // The thread-pool executor lets several expired periods fetch
                                // their winners in parallel instead of queueing one after another.
                                new WinnerTask(value).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                value.refreshTime(currTime);
                            }
                        }
                    }
                }
            };
            // This starts in the cancelled state so that the startRefreshTime call below actually
            // schedules the timer.
            isCancel = true;
            this.context = context;
            periodinfoList = rightlist;
            mCountdownVHList = new SparseArray<>();
            startRefreshTime();
        }

        public void startRefreshTime() {
            // The guard keeps repeated calls from running two timers at once.
            if (isCancel) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                isCancel = false;

                mTimer = new Timer();
                // The TimerTask runs on the Timer's own thread, so it only posts the runnable. The
                // Handler was created in this constructor on the thread that built the adapter,
                // and view updates happen there.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(mRefreshTimeRunnable);
                    }
                }, 0L, 10L);
            }
        }


        public void cancelRefreshTime() {
            isCancel = true;
            if (mTimer != null) {
                mTimer.cancel();
            }
            // Cancelling the Timer stops new posts, and removeCallbacks drops any runs already
            // queued.
            mHandler.removeCallbacks(mRefreshTimeRunnable);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return periodinfoList == null ? 0 : periodinfoList.size();
        }

        @Override
        public ItemInfo getItem(int position) {
            return periodinfoList == null ? null : periodinfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, which hasStableIds then reports as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder periodHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.periodlist_item, null);
                periodHolder = new ViewHolder();
                periodHolder.initView(convertView);

                convertView.setTag(periodHolder);
            } else {
                periodHolder = (ViewHolder) convertView.getTag();
            }

            ItemInfo mItemInfo = getItem(position);
            synchronized (mCountdownVHList) {
                // A recycled holder may still be registered under the period it showed before.
                // Removing it keeps the old countdown from being drawn into the row it now shows.
                int bound = mCountdownVHList.indexOfValue(periodHolder);
                if (bound >= 0) {
                    mCountdownVHList.removeAt(bound);
                }
            }
            periodHolder.bindData(mItemInfo);
            // Only rows with time left are registered for ticking. Because the key is the
            // periodId, a later holder bound to the same period replaces the earlier one.
            if (mItemInfo.getPeriodinfo().getRemainMillSeconds() > 0) {

                synchronized (mCountdownVHList) {
                    mCountdownVHList.put(mItemInfo.getPeriodinfo().getPeriodId(), periodHolder);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ItemInfo mItemInfo;
            CountdownView mCvCountdownView;
            TextView tv_period, tv_number,tv_winner;
            ImageViewEx period_imgview, winner_item_image;
            RelativeLayout rela_newest, rela_winner;
            TextView nb_winner, nb_good, nb_wards, nb_current, publish_time;

            public void initView(View convertView) {
                tv_period = (TextView) convertView.findViewById(R.id.tv_period);
                period_imgview = (ImageViewEx)convertView.findViewById(R.id.period_image);
                tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                mCvCountdownView = (CountdownView) convertView.findViewById(R.id.cv_countdownView);
                rela_newest = (RelativeLayout) convertView.findViewById(R.id.rela_newest);
                tv_winner = (TextView)convertView.findViewById(R.id.tv_winner);
                nb_winner = (TextView) convertView.findViewById(R.id.nb_winner);
                nb_good = (TextView) convertView.findViewById(R.id.nb_good);
                nb_wards = (TextView) convertView.findViewById(R.id.nb_wards);
                nb_current = (TextView) convertView.findViewById(R.id.nb_current);
                publish_time = (TextView) convertView.findViewById(R.id.publish_time);
                rela_winner = (RelativeLayout) convertView.findViewById(R.id.rela_winner);
                winner_item_image = (ImageViewEx)convertView.findViewById(R.id.winner_item_image);
            }

            public void bindData(ItemInfo itemInfo) {

                mItemInfo = itemInfo;
                // These writes go to the enclosing fragment's fields, so they hold the ids of
                // whichever row was bound last.
                goodsId = itemInfo.getPeriodinfo().getGoodsId();
                periodId = itemInfo.getPeriodinfo().getPeriodId();
                Log.e("goodsId-goodsId",goodsId+""+periodId);


                // Remaining time above 0 shows the countdown layout with its first value drawn at
                // once; otherwise the winner layout is filled from the same record.
                if (itemInfo.getPeriodinfo().getRemainMillSeconds() > 0) {
                    rela_newest.setVisibility(View.VISIBLE);
                    rela_winner.setVisibility(View.GONE);
                    refreshTime(System.currentTimeMillis());

                    tv_period.setText(itemInfo.getPeriodinfo().getGoodsName());
                    tv_number.setText(String.valueOf(itemInfo.getPeriodinfo().getPeriodNo()));
                    period_imgview.setImageURL(itemInfo.getPeriodinfo().getThumbnail());


                } else {
                    rela_newest.setVisibility(View.GONE);
                    rela_winner.setVisibility(View.VISIBLE);
                    tv_winner.setText(itemInfo.getPeriodinfo().getGoodsName());

                    nb_winner.setText(itemInfo.getPeriodinfo().getPeriodNo() + "");
                    nb_good.setText(itemInfo.getPeriodinfo().getAwardNumber() + "");
                    nb_wards.setText(itemInfo.getPeriodinfo().getWinnerNickName());
                    nb_current.setText(itemInfo.getPeriodinfo().getTotalBuyTimes() + "");
                    publish_time.setText(itemInfo.getPeriodinfo().getAwardTime());
                    winner_item_image.setImageURL(itemInfo.getPeriodinfo().getThumbnail());


                }
            }


            public void refreshTime(long curTimeMillis) {
                // Holders that are unbound or already expired draw nothing.
                if (mItemInfo == null ||
                        mItemInfo.getPeriodinfo().getRemainMillSeconds() <= 0) {
                    return;
                }
                // The time shown is the end time minus now. For example, an end time of now + 5000
                // shows 5000 ms remaining.
                mCvCountdownView.updateShow(mItemInfo.getEndTime() - curTimeMillis);
            }

            public ItemInfo getBean() {
                return mItemInfo;
            }
        }
    }

    class PeriodlistTask extends AsyncTask<Integer, Void, PeriodlistResponse> {

        @Override
        protected PeriodlistResponse doInBackground(Integer... integers) {
            return DataInterface.periodlistResponse(PageIndex, PageSize);
        }

        @Override
        protected void onPreExecute() {
            // The dialog appears only for a first-page load that was not started by a pull.
            if (PageIndex == 1 && !isRefresh) {
                showProgressDialog("正在加载数据..");
            }
        }

        @Override
        protected void onPostExecute(PeriodlistResponse periodlistResponse) {
            dismissProgressDialog();
            // The over-scroll indicator is hidden whatever the result.
            lv_latest.heidOverScrollLoading();
            // Any kind of failure on a page after the first rolls the index back. For example, a
            // failed load of page 3 leaves PageIndex at 2.
            if ((periodlistResponse == null || !periodlistResponse.isSuccess() || periodlistResponse.getData() == null) && PageIndex > 1) {
                PageIndex--;//这一页没加载到，下次上拉仍加载它
            }
            if (periodlistResponse != null) {
                    if (periodlistResponse.isSuccess()) {
                        PeriodlistResponse.Periodlist periodlist = periodlistResponse.getData();
                        if (periodlist == null){
                            return;
                        }
                        pageCount = periodlist.getPageCount();


                        List<PeriodlistResponse.Periodinfo> periodinfos = periodlistResponse.getData().getResults();
                        if (periodinfos == null) {
                            periodinfos = new ArrayList<>();
                        }
                        // Page 1 replaces the list, and later pages append to it.
                        if (PageIndex == 1) {
                            latestddata.clear();
                        }

                        for (PeriodlistResponse.Periodinfo periodinfo : periodinfos) {
                            // The end time is the remaining time plus now. For example, 60000 ms
                            // remaining received at time T gives an end time of T + 60000.
                            ItemInfo itemInfo = new ItemInfo(periodinfo, periodinfo.getRemainMillSeconds() + System.currentTimeMillis());
                            latestddata.add(itemInfo);
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), periodlistResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                // A null response skips this, so the list stays as it was. An unsuccessful
                // response still redraws it.
                periodlistAdapter.notifyDataSetChanged();
            }
        }
    }
     class WinnerTask extends AsyncTask<Integer, Void, TwinnerResponse> {
        PeriodlistAdapter.ViewHolder holder;
        ItemInfo bean;

        public WinnerTask(PeriodlistAdapter.ViewHolder holder) {
            this.holder = holder;
            // The record is captured now, so rebinding the holder to another row before the fetch
            // finishes does not change which period is looked up or updated.
            this.bean = holder.getBean();
        }

        @Override
        protected TwinnerResponse doInBackground(Integer... integers) {
            PeriodlistResponse.Periodinfo periodinfo = bean.getPeriodinfo();
            // The winner is looked up by the goods id together with the period id of the expired
            // record.
            return DataInterface.twinnerResponse(periodinfo.getGoodsId(), periodinfo.getPeriodId());
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("获取中...");
        }

        @Override
        protected void onPostExecute(TwinnerResponse twinnerResponse) {
            dismissProgressDialog();
            if (twinnerResponse != null) {
                if (twinnerResponse.isSuccess()) {
                    TwinnerResponse.winner winner = twinnerResponse.getData();
                    PeriodlistResponse.Periodinfo  periodinfo= bean.getPeriodinfo();
                    if (periodinfo  == null) {
                        return;
                    }
                    if (periodinfo != null) {
                        // These setters change the Periodinfo object held by the ItemInfo in
                        // latestddata. Its remaining time is already 0, so the redraw below shows
                        // these values in the winner layout.
                        periodinfo.setGoodsName(winner.getGoodsName());
                        periodinfo.setPeriodNo(winner.getPeriodNo());
                        periodinfo.setAwardNumber(winner.getAwardNumber());
                        periodinfo.setWinnerNickName(winner.getWinnerNickName());
                        periodinfo.setTotalBuyTimes(winner.getBuyTimes());
                        periodinfo.setAwardTime(winner.getAwardTime());
                    }

                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), twinnerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // This also runs when the fetch fails, so the row still switches to the winner
                // layout but shows the fields it already had.
                periodlistAdapter.notifyDataSetChanged();
            }
        }
    }

}
