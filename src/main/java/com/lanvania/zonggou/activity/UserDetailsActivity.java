/*
 * Shows another user's profile: the avatar and nickname passed in the Intent, plus two tabbed,
 * paged lists loaded off the main thread through DataInterface. onCreate binds the views, reads
 * the extras and starts UserDetailsTask for the participation list. It then wires each ListViewEx
 * so a tap opens FindgoodsActivity and an over-scroll loads a fresh first page or the next page.
 * Tab taps go through onClick to switchViewuserdetails, which resets paging, swaps the visible
 * container and starts the matching task. Both tasks and both lists share PageIndex, pageCount and
 * isRefresh, and each task fills the list object its adapter reads.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.UserDetailsResponse;
import com.lanvania.zonggou.response.UserWinRecordResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.ListViewEx;
import com.lanvania.zonggou.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsActivity extends BaseActivity implements View.OnClickListener{

        /**
         * Copied from Constant.SESSIONID in onCreate and sent with every request from both tasks.
         */
        private String SessionId;
        /**
         * Id of the profile being shown, read from the "userdetailsid" extra and passed to both
         * DataInterface calls.
         */
        private   int   UserId;
        private   RoundImageView my_user_detail_img;
        private TextView tv_usernick;
        private  LinearLayout  lin_user_snatch;

        private TextView user_record_underway;
        private LinearLayout    lln_details_initIcon;

        private TextView user_winning_noannounced;
        private TextView   user_single;
        /**
         * 1-based page to request next, shared by both tabs. It is reset to 1 on a tab switch or a
         * top pull and raised by one on a bottom load only while it is below pageCount.
         */
        private int PageIndex = 1;
        private ListViewEx lv_user_details;
        private  UserRecordAdapter userRecordAdapter;
        /**
         * Total page count from the latest successful response of either task; the bottom-paging
         * checks compare PageIndex against it.
         */
        private int      pageCount = 1;
        /**
         * True while an over-scroll load is running; UserDetailsTask reads it to skip the modal
         * progress dialog, and onLoaded sets it back to false.
         */
        private boolean isRefresh = false;

        /**
         * Tab TextView currently marked selected; null until the first tab tap, and deselected
         * before the next tab is selected.
         */
        private TextView nowdetailsrecord = null;
        private String   userimg;
        private String   usernm;
        /**
         * Filter sent with the participation request; it defaults to 0, the record tab sets 0 and
         * the third tab sets 20.
         */
        private int   status ;
        /**
         * Backing list shared by reference with userRecordAdapter, so UserDetailsTask's clear and
         * addAll show up once the adapter is notified.
         */
        private  List<UserDetailsResponse.UserRecordinfo> userdetails = new ArrayList<UserDetailsResponse.UserRecordinfo>();

    //个人界面
       private LinearLayout    lin_personage;
       private ListViewEx  lv_otheruserwin;
       private int  recordGoodsId;
       private   LinearLayout  lln_others_userwininitIcon;
       private OthersUserWinRecordAdapter     othersUserWinRecordAdapter;
       /**
        * Backing list shared by reference with othersUserWinRecordAdapter and filled by
        * OtherUserWinRecordTask.
        */
       private  List<UserWinRecordResponse.Winrecordinfo> otherwindata= new ArrayList<UserWinRecordResponse.Winrecordinfo>();

        /**
         * setContentView must run before userdetaivin, because findViewById only finds views once
         * the layout is set. The avatar and nickname views must in turn be bound before the extras
         * are written into them.
         */
        @Override
      public void onCreate(Bundle savedInstanceState){
          super.onCreate(savedInstanceState);
          setContentView(R.layout.userdetails_layout);
          userdetaivin();

              SessionId = Constant.SESSIONID;
              Bundle recodbudle=this.getIntent().getExtras();
              // Expects the launching screen to supply "userdetailsid", "userimg" and "usernm";
              // Bundle.getInt yields 0 when the id key is absent.
              UserId = recodbudle.getInt("userdetailsid");

          userimg = recodbudle.getString("userimg");
          usernm  = recodbudle.getString("usernm");
          my_user_detail_img.setImageUrl(userimg);
          tv_usernick.setText("昵称："+usernm);
          Log.e("UserId------",""+UserId);
          // Starts the first load with status 0 and PageIndex 1, so the progress dialog shows.
          // onPostExecute runs later on the main thread, after onCreate has returned, so
          // userRecordAdapter is assigned before the task touches it.
          new UserDetailsTask().execute();
          userRecordAdapter  = new UserRecordAdapter (this,userdetails,R.layout.userrecord_item_layout);
          lv_user_details.setAdapter(userRecordAdapter);

          // Row position indexes userdetails directly; the tapped record's goodsId and periodId
          // are passed to FindgoodsActivity as "goodId" and "periodId".
          lv_user_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  int  recordGoodsId =      userdetails.get(position).getGoodsId();
                  int  recordperiodId =      userdetails.get(position).getPeriodId();
                  userdetails.get(position).getGoodsName();
                      Intent intent = new Intent();
                      intent.setClass(UserDetailsActivity.this,FindgoodsActivity.class);
                      intent.putExtra("goodId",recordGoodsId);
                      intent.putExtra("periodId",recordperiodId);
                      Log.e("商品编号---goodId",""+recordGoodsId);
                      Log.e("商品期数---periodId",""+recordperiodId);
                      startActivity(intent);
                  }

          });

          // Over-scroll paging for the participation list. A pull beyond 80 at the top starts a
          // refresh; at the bottom it triggers only while more pages remain.
          lv_user_details.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
              @Override
              public boolean onTopOverScrolling(int progress) {
                  if (progress > 80) {
                      isRefresh = true;
                      return true;
                  }
                  return false;
              }
              @Override
              public boolean onBottomOverScrolling(int progress) {
                  if (progress > 80 && PageIndex < pageCount) return true;
                  return false;
              }

              @Override
              public boolean onLoading(boolean top, boolean bottom) {
                  // A top load restarts at page 1. A bottom load moves to the next page, or
                  // returns false to tell the widget nothing will load. Example: with pageCount 3
                  // and PageIndex 2, PageIndex becomes 3 and a fetch starts; the next bottom pull
                  // sees 3 >= 3 and returns false.
                  if (top) {
                      PageIndex = 1;
                  } else {
                      if (PageIndex >= pageCount) return false;
                      PageIndex++;
                  }
                  // Set before execute so onPreExecute skips the modal dialog; the widget's own
                  // loading indicator stays up until onPostExecute calls heidOverScrollLoading.
                  isRefresh = true;
                    new UserDetailsTask().execute();
                  return true;
              }

              @Override
              public void onLoaded() {
                  isRefresh = false;
              }

              @Override
              public boolean isShowBottom() {
                  if(PageIndex < pageCount){
                      return true;
                  }else{
                      return false;
                  }
              }
          });
          // The win-record list is wired to its adapter and backing list the same way as the
          // participation list.
          othersUserWinRecordAdapter = new OthersUserWinRecordAdapter(this,otherwindata,R.layout.othersuserwinrecord_item_layout);
          lv_otheruserwin.setAdapter(othersUserWinRecordAdapter);
          lv_otheruserwin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Position indexes otherwindata directly; the win record's goodsId and periodId
                  // go to FindgoodsActivity under the same extra keys as the participation list.
                  int  otherswindid =      otherwindata.get(position).getGoodsId();
                  int  otheruserperiod   =      otherwindata.get(position).getPeriodId();
                  otherwindata.get(position).getGoodsName();
                  Intent intent = new Intent();
                  intent.setClass(UserDetailsActivity.this,FindgoodsActivity.class);
                  intent.putExtra("goodId",otherswindid);
                  intent.putExtra("periodId",otheruserperiod);
                  Log.e("商品编号---goodId",""+otherswindid);
                  Log.e("商品期数---periodId",""+otheruserperiod);
                  startActivity(intent);
              }
          });
          // Same thresholds and page arithmetic as the participation list, but loads go through
          // OtherUserWinRecordTask. Because PageIndex and pageCount are shared, the limits here
          // come from whichever task last succeeded.
          lv_otheruserwin.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
              @Override
              public boolean onTopOverScrolling(int progress) {
                  if (progress > 80) {
                      isRefresh = true;
                      return true;
                  }
                  return false;
              }

              @Override
              public boolean onBottomOverScrolling(int progress) {
                  if (progress > 80 && PageIndex < pageCount) return true;
                  return false;
              }
              @Override
              public boolean onLoading(boolean top, boolean bottom) {
                  if (top) {
                      PageIndex = 1;
                  } else {
                      if (PageIndex >= pageCount) return false;
                      PageIndex++;
                  }
                  isRefresh = true;
                  new OtherUserWinRecordTask().execute();
                  return true;
              }
              @Override
              public void onLoaded() {
                  isRefresh = false;
              }
              @Override
              public boolean isShowBottom() {
                  if(PageIndex < pageCount){
                      return true;
                  }else{
                      return false;
                  }
              }
          });
      }

    /**
     * Binds the views and makes this activity the click listener for the three tab TextViews. The
     * record tab starts red to match the status-0 list that onCreate loads first.
     */
    private void userdetaivin() {
        my_user_detail_img=(RoundImageView)findViewById(R.id.my_user_detail_img);
        tv_usernick=(TextView )findViewById(R.id.tv_usernick);

        lv_user_details =(ListViewEx)findViewById(R.id.lv_user_details);

        lin_user_snatch =(LinearLayout )findViewById(R.id.lin_user_snatch);
        user_record_underway=(TextView )findViewById(R.id.user_record_underway);
        user_record_underway.setOnClickListener(this);
        user_winning_noannounced=(TextView )findViewById(R.id.user_winning_noannounced);
        lln_details_initIcon=(LinearLayout)findViewById(R.id.lln_details_initIcon);
        user_winning_noannounced.setOnClickListener(this);
        user_single=(TextView)findViewById(R.id.user_single);
        user_single.setOnClickListener(this);
        user_record_underway.setTextColor(getResources().getColor(R.color.red));

        //个人中心

        lin_personage=(LinearLayout)findViewById(R.id.lin_personage);
        // The win-record placeholder and list sit inside lin_personage, which stays out of sight
        // until the win tab is chosen.
        lln_others_userwininitIcon=(LinearLayout)findViewById(R.id.lln_userwininitIcon);
        lv_otheruserwin=(ListViewEx)findViewById(R.id.lv_userwin);

    }
    /**
     * Applies a tab choice. It clears the previous tab's selected state, recolours the three tabs
     * so only the chosen one is red, and for the two list tabs shows the matching container and
     * starts its task.
     */
    private void switchViewuserdetails(int switchrecord) {
            if (nowdetailsrecord != null) {
                nowdetailsrecord.setSelected(false);
            }
        // Resetting to page 1 makes the next task clear its list and re-evaluate the empty
        // placeholder instead of appending to the other tab's pages.
        PageIndex = 1;

        switch(switchrecord)
        {
            case R.id.user_record_underway:
                user_record_underway.setTextColor(getResources().getColor(R.color.red));
                user_winning_noannounced.setTextColor(getResources().getColor(R.color.gray_66));
                user_single.setTextColor(getResources().getColor(R.color.gray_66));

                user_record_underway.setSelected(true);
                nowdetailsrecord = user_record_underway;
                // Status 0 asks UserDetailsTask for the participation records; the win container
                // is hidden so only the participation list shows.
                status = 0;
                lin_personage.setVisibility(View.GONE);
                lin_user_snatch.setVisibility(View.VISIBLE);
                new UserDetailsTask().execute();
                break;
            case R.id.user_winning_noannounced:
                user_record_underway.setTextColor(getResources().getColor(R.color.gray_66));
                user_winning_noannounced.setTextColor(getResources().getColor(R.color.red));
                user_single.setTextColor(getResources().getColor(R.color.gray_66));
                user_winning_noannounced.setSelected(true);
                nowdetailsrecord = user_winning_noannounced;
                lin_user_snatch.setVisibility(View.GONE);
                lin_personage.setVisibility(View.VISIBLE);
                // The win request carries no status, so leaving status unchanged here does not
                // affect this load.
                new OtherUserWinRecordTask().execute();
                break;
            case R.id.user_single:
                user_record_underway.setTextColor(getResources().getColor(R.color.gray_66));
                user_winning_noannounced.setTextColor(getResources().getColor(R.color.gray_66));
                user_single.setTextColor(getResources().getColor(R.color.red));
                user_single.setSelected(true);
                nowdetailsrecord=user_single;
                status = 20;
                Toast.makeText(this,"尽请期待~",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Only the three tab ids are routed to switchViewuserdetails; taps on any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.user_record_underway:
            case R.id.user_winning_noannounced:
            case R.id.user_single:

                switchViewuserdetails(v.getId());
                break;
            default: break;
        }
    }

    /**
     * The execute arguments are unused; doInBackground reads UserId, status, PageIndex and
     * SessionId from the activity when it runs.
     */
    class UserDetailsTask extends AsyncTask<Integer,Void,UserDetailsResponse> {

            @Override
            protected UserDetailsResponse doInBackground(Integer... integers) {
                return DataInterface.userDetailsResponse(UserId,status,PageIndex,SessionId);
            }

            @Override
            protected void onPreExecute() {
                // The modal dialog appears only for first-page loads not started by a pull, such
                // as the initial load and tab switches; over-scroll loads use the list's indicator
                // instead.
                if(PageIndex == 1 && !isRefresh){
                    showProgressDialog("正在加载数据..");
                }
            }

            @Override
            protected void onPostExecute(UserDetailsResponse result) {
                // Both loading indicators are stopped before the result is inspected, so they
                // close even on a null or failed response.
                dismissProgressDialog();
                lv_user_details.heidOverScrollLoading();
                if(result != null){
                    if(result.isSuccess()){
                        UserDetailsResponse.UserRecord orderlistinfos = result.getData();
                        if(orderlistinfos != null){
                            // pageCount is refreshed from every successful response, which bounds
                            // the following bottom loads.
                            pageCount = orderlistinfos.getPageCount();
                            List<UserDetailsResponse.UserRecordinfo> orderinfodata = result.getData().getResults();
                            // Page 1 replaces the list and decides between the empty placeholder
                            // and the list; later pages only append. Example: page 1 with 10
                            // records leaves 10 rows, and page 2 with 10 more leaves 20.
                            if (PageIndex == 1) {
                                userdetails.clear();
                                if (orderinfodata == null || orderinfodata.size() == 0) {
                                     lln_details_initIcon.setVisibility(View.VISIBLE);
                                     lv_user_details.setVisibility(View.GONE);
                                } else {
                                     lln_details_initIcon.setVisibility(View.GONE);
                                     lv_user_details.setVisibility(View.VISIBLE);
                                }
                            }
                            // A null result set adds nothing, but the adapter is still notified so
                            // the list redraws.
                            if (orderinfodata != null) {
                                userdetails.addAll(orderinfodata);
                            }
                            userRecordAdapter.notifyDataSetChanged();
                        }

                    }else{
                        // On a failed response the server's message is shown and the list is left
                        // unchanged.
                        Toast.makeText(UserDetailsActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    /**
     * Serves the participation rows from the list it was given. getView inflates
     * othersuserrecord_item_layout, which holds three sections, and shows one of them per row
     * according to the period status.
     */
    class UserRecordAdapter extends BaseAdapter {
        private Context context;
        private List<UserDetailsResponse.UserRecordinfo> userRecordinfoList;
        private LayoutInflater inflater;

        public UserRecordAdapter(Context context, List<UserDetailsResponse.UserRecordinfo> rightlist, int rid) {
            this.userRecordinfoList = rightlist;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return userRecordinfoList.size();
        }

        @Override
        public UserDetailsResponse.UserRecordinfo getItem(int position) {
            return userRecordinfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Recycles views through a ViewHolder stored with setTag, so the child lookups run once
         * per inflated view. PeriodStatus 10, 20 and 30 each show one section and hide the others;
         * any other status leaves the recycled view as it was last bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder proceedHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.othersuserrecord_item_layout, null);
                proceedHolder = new ViewHolder();
                proceedHolder.notstarted_name  =(TextView)convertView.findViewById(R.id.tv_notstarted_name);
                proceedHolder.tv_notstarted_img=(ImageViewEx) convertView.findViewById(R.id.notstarted_img);
                proceedHolder.tv_userrecode_bq = (TextView)convertView.findViewById(R.id.tv_notstarted_bq);
                proceedHolder.notstarted_rc =(TextView)convertView.findViewById(R.id.notstarted_rc);
                proceedHolder.notstarted_periods =(TextView)convertView.findViewById(R.id.tv_notstarted_periods);
                proceedHolder.notstarted_syrc=(TextView)convertView.findViewById(R.id.notstarted_syrc);
                proceedHolder.notstarted_progressBar =(ProgressBar)convertView.findViewById(R.id.user_notstarted_progressBar);
                proceedHolder.bt_catalogue  =(Button)convertView.findViewById(R.id.bt_catalogue);
                proceedHolder.tv_being=(TextView )convertView.findViewById(R.id.tv_being);
                proceedHolder.lin_notstarted=(LinearLayout)convertView.findViewById(R.id.lin_notstarted);
                //进行中
                proceedHolder.lin_proceed_notstarted = (LinearLayout)convertView.findViewById(R.id.lin_proceed_notstarted);
                proceedHolder.proceed_img =(ImageViewEx)convertView.findViewById(R.id.proceed_img);
                proceedHolder.tv_proceed =(TextView)convertView.findViewById(R.id.tv_proceed);
                proceedHolder.tv_proceed_periods =(TextView)convertView.findViewById(R.id.tv_proceed_periods);
                proceedHolder.proceed_rc =(TextView)convertView.findViewById(R.id.proceed_rc);
                proceedHolder.user_proceed_progressBar =(ProgressBar)convertView.findViewById(R.id.user_proceed_progressBar);
                proceedHolder.proceed_syrc =(TextView)convertView.findViewById(R.id.proceed_syrc);
                proceedHolder.proceed_bq =(TextView)convertView.findViewById(R.id.proceed_bq);

                //开奖
                proceedHolder.user_already_img =(ImageViewEx)convertView.findViewById(R.id.user_already_img);
                proceedHolder.tv_already=(TextView)convertView.findViewById(R.id.tv_already);
                proceedHolder.tv_already_periods =(TextView)convertView.findViewById(R.id.tv_already_periods);
                proceedHolder.already_rc  =(TextView)convertView.findViewById(R.id.already_rc);

                proceedHolder.win_recode1   =(TextView)convertView.findViewById(R.id.win_recode1);
                proceedHolder.good_nunber   =(TextView)convertView.findViewById(R.id.good_nunber);
                proceedHolder.nb_wintime1   =(TextView)convertView.findViewById(R.id.nb_wintime1);
                proceedHolder.lin_win_tv    =(LinearLayout) convertView.findViewById(R.id.lin_win_tv);

                convertView.setTag(proceedHolder);
            } else {
                proceedHolder = (ViewHolder) convertView.getTag();
            }
            final UserDetailsResponse.UserRecordinfo userorderall = getItem(position);
            if (userorderall != null) {
                    int     PeriodStatus = userorderall.getPeriodStatus();
                // Status 10 shows the lin_notstarted section, with its progress bar, remaining
                // count and a button that opens the goods page.
                if(PeriodStatus == 10)
                {
                    proceedHolder.lin_notstarted.setVisibility(View.VISIBLE);
                    proceedHolder.lin_proceed_notstarted.setVisibility(View.GONE);
                    proceedHolder.lin_win_tv.setVisibility(View.GONE);
                    //未开始
                    proceedHolder.tv_notstarted_img.setImageURL(userorderall.getThumbnail());
                    proceedHolder.notstarted_name.setText(userorderall.getGoodsName());
                    proceedHolder.notstarted_periods.setText(String.valueOf(userorderall.getPeriodNo()));
                    // Fill percentage is sold divided by total, scaled and truncated to an int.
                    // Example: 37 sold of 120 gives 0.308, which becomes 30 on the bar and 83
                    // remaining.
                    float record = (float)userorderall.getSoldTimes()/userorderall.getTotalTimes();
                    int recordpr =(int)(record*100);
                    proceedHolder.notstarted_progressBar.setProgress(recordpr);
                    proceedHolder.notstarted_syrc.setText(String.valueOf(userorderall.getTotalTimes()-userorderall.getSoldTimes()));
                    proceedHolder.notstarted_rc.setText(String.valueOf(userorderall.getTotalTimes()));
                    proceedHolder.tv_userrecode_bq.setText(String.valueOf(userorderall.getSumBuyTimes()));
                    // The listeners capture this row's final record and are reset on every bind,
                    // so a recycled view always opens the goods and period it currently displays.
                    proceedHolder.bt_catalogue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent  recorintent = new Intent();
                            recorintent.setClass(UserDetailsActivity.this,FindgoodsActivity.class);
                            int   recordgood = userorderall.getGoodsId();
                            int  recorperid  = userorderall.getPeriodId();
                            recorintent.putExtra("goodId",recordgood);
                            recorintent.putExtra("periodId",recorperid);
                            Log.e("periodId-periodId",""+recordgood+recorperid);
                            startActivity(recorintent);
                        }
                    });
                    proceedHolder.lin_notstarted.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent  recorintent = new Intent();
                            recorintent.setClass(UserDetailsActivity.this,FindgoodsActivity.class);
                            int   recordgood = userorderall.getGoodsId();
                            int  recorperid  = userorderall.getPeriodId();
                            recorintent.putExtra("goodId",recordgood);
                            recorintent.putExtra("periodId",recorperid);
                            Log.e("periodId-periodId",""+recordgood+recorperid);
                            startActivity(recorintent);
                        }
                    });
                }else if(PeriodStatus == 20){
                    proceedHolder.lin_notstarted.setVisibility(View.GONE);
                    proceedHolder.lin_proceed_notstarted.setVisibility(View.VISIBLE);
                    proceedHolder.lin_win_tv.setVisibility(View.GONE);
                    //进行中
                    proceedHolder.tv_proceed.setText(userorderall.getGoodsName());
                    proceedHolder.proceed_img.setImageURL(userorderall.getThumbnail());
                    proceedHolder.tv_proceed_periods.setText(String.valueOf(userorderall.getPeriodNo()));
                    proceedHolder.proceed_rc.setText(String.valueOf(userorderall.getTotalTimes()));
                    // Uses the same sold-to-total percentage as the status-10 branch, so both bars
                    // read on the same 0-100 scale.
                    float proceedrecord = (float)userorderall.getSoldTimes()/userorderall.getTotalTimes();
                    int  proceedrecordpr =(int)(proceedrecord*100);
                    proceedHolder.user_proceed_progressBar.setProgress(proceedrecordpr);
                    proceedHolder.proceed_syrc.setText(String.valueOf(userorderall.getTotalTimes()-userorderall.getSoldTimes()));
                    proceedHolder.proceed_bq.setText(String.valueOf(userorderall.getSumBuyTimes()));
                }else if(PeriodStatus ==30){
                    proceedHolder.lin_notstarted.setVisibility(View.GONE);
                    proceedHolder.lin_proceed_notstarted.setVisibility(View.GONE);
                    proceedHolder.lin_win_tv.setVisibility(View.VISIBLE);

                    //中奖
                    proceedHolder.user_already_img.setImageURL(userorderall.getThumbnail());
                    proceedHolder.tv_already.setText(userorderall.getGoodsName());
                    proceedHolder.tv_already_periods.setText(String.valueOf(userorderall.getPeriodNo()));
                    proceedHolder.already_rc.setText(String.valueOf(userorderall.getTotalTimes()));
                    proceedHolder.win_recode1.setText(userorderall.getWinnerNickName());
                    proceedHolder.good_nunber.setText(userorderall.getAwardNumber());
                    proceedHolder.nb_wintime1.setText(userorderall.getAwardTime());
                }
            }
            return convertView;
        }


        /**
         * Holds the child views of all three sections so one recycled row can switch sections
         * without new lookups.
         */
        class ViewHolder {
            TextView notstarted_name,tv_userrecode_bq;
            TextView notstarted_rc,notstarted_periods,notstarted_syrc,tv_being;
             ImageViewEx tv_notstarted_img;
            ProgressBar notstarted_progressBar;
            Button  bt_catalogue;
            LinearLayout lin_notstarted,lin_proceed_notstarted,lin_win_tv;

            //进行中
            ImageViewEx       proceed_img;
            TextView          tv_proceed,tv_proceed_periods,proceed_rc,proceed_syrc,proceed_bq;
            ProgressBar user_proceed_progressBar;

            //开奖
            ImageViewEx    user_already_img;
            TextView          tv_already,tv_already_periods,already_rc,win_recode1,good_nunber,nb_wintime1;

        }
    }


    /**
     * Serves the win-record rows from the list it was given, using one fixed row layout with no
     * per-status sections.
     */
    class OthersUserWinRecordAdapter extends BaseAdapter{
        private List<UserWinRecordResponse.Winrecordinfo> userOrderinfoList;
        private LayoutInflater inflater;
        public OthersUserWinRecordAdapter(Context context,List<UserWinRecordResponse.Winrecordinfo> rightlist,int rid){
            this.userOrderinfoList = rightlist;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return userOrderinfoList.size();
        }

        @Override
        public UserWinRecordResponse.Winrecordinfo getItem(int position) {
            return userOrderinfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Same recycling pattern as UserRecordAdapter; every row fills the same seven views,
         * including the finished time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder orderHolder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.othersuserwinrecord_item_layout,null);
                orderHolder = new ViewHolder();
                orderHolder.tv_other_swinrecord =(TextView)convertView.findViewById(R.id.tv_other_swinrecord);
                orderHolder.others_winrecord_img =(ImageViewEx)convertView.findViewById(R.id.others_winrecord_img);
                orderHolder.tv_others_number  =(TextView)convertView.findViewById(R.id.tv_others_winrecordNo);
                orderHolder.tv_others_chlorine  =(TextView)convertView.findViewById(R.id.others_sum_chlorine);
                orderHolder.tv_others_take   =(TextView)convertView.findViewById(R.id.tv_others_take);
                orderHolder.tv_others_luckynum  =(TextView)convertView.findViewById(R.id.others_luckynum);
                orderHolder.tv_others_timewin  =(TextView)convertView.findViewById(R.id.tv_others_timewin);
                convertView.setTag(orderHolder);
            }else{
                orderHolder = (ViewHolder) convertView.getTag();
            }

            final  UserWinRecordResponse.Winrecordinfo userwinrecord = getItem(position);
            if(userwinrecord != null){
                orderHolder.tv_other_swinrecord.setText(userwinrecord.getGoodsName());
                orderHolder.tv_others_number.setText(String.valueOf(userwinrecord.getPeriodNo()));
                orderHolder.tv_others_chlorine.setText(String.valueOf(userwinrecord.getTotalTimes()));
                orderHolder.others_winrecord_img.setImageURL(userwinrecord.getThumbnail());
                // The award number is passed through String.valueOf before it reaches setText,
                // unlike the participation adapter.
                orderHolder.tv_others_luckynum.setText(String.valueOf(userwinrecord.getAwardNumber()));
                orderHolder.tv_others_take.setText(String.valueOf(userwinrecord.getSumBuyTimes()));
                orderHolder.tv_others_timewin.setText(userwinrecord.getFinishedTime());
            }
            return convertView;
        }
        class ViewHolder{
            TextView tv_other_swinrecord, tv_others_number, tv_others_chlorine, tv_others_take, tv_others_luckynum, tv_others_timewin;
            ImageViewEx others_winrecord_img;
        }
    }

    /**
     * Loads one page of the viewed user's win records; the execute arguments are unused and the
     * request reads PageIndex, UserId and SessionId when it runs.
     */
    class OtherUserWinRecordTask extends  AsyncTask<Integer,Void,UserWinRecordResponse>{
        @Override
        protected UserWinRecordResponse doInBackground(Integer... integers) {
            // The argument order is page, user, session, which differs from the order in the
            // participation call.
            return DataInterface.userWinRecordResponse(PageIndex,UserId,SessionId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike UserDetailsTask, this task shows the modal dialog on every load, including
            // over-scroll pages.
            showProgressDialog("加载中...");
        }

        @Override
        protected void onPostExecute(UserWinRecordResponse result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            lv_otheruserwin.heidOverScrollLoading();
            // A null result returns after the dialog and indicator are closed, leaving the list as
            // it was.
            if(result == null){
                return;
            }
            if(result.isSuccess()){
                UserWinRecordResponse.Winrecord userwinfos= result.getData();
                if(userwinfos != null){
                    pageCount = userwinfos.getPageCount();
                    List<UserWinRecordResponse.Winrecordinfo> otheruserinodata = result.getData().getResults();
                    // Page 1 replaces the win list and chooses between its placeholder and the
                    // list; later pages append to the rows already shown.
                    if (PageIndex == 1) {
                        otherwindata.clear();
                        if (otheruserinodata == null || otheruserinodata.size() == 0) {
                            lln_others_userwininitIcon.setVisibility(View.VISIBLE);
                            lv_otheruserwin.setVisibility(View.GONE);
                        } else {
                            lln_others_userwininitIcon.setVisibility(View.GONE);
                            lv_otheruserwin.setVisibility(View.VISIBLE);
                        }
                    }
                    // A null result set appends nothing, and the adapter is notified either way so
                    // a cleared first page redraws empty.
                    if (otheruserinodata != null) {
                        otherwindata.addAll(otheruserinodata);
                    }
                    othersUserWinRecordAdapter.notifyDataSetChanged();
                }
            }else{
                // On a failed response the server's message is shown and the list is left
                // unchanged.
                Toast.makeText(UserDetailsActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
