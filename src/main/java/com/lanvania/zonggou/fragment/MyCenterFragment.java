/*
 * Shows the signed-in user's personal center, with nickname, balance, frozen balance, points and
 * avatar, plus header buttons and a six-cell grid that open other screens. Profile data comes from
 * UserInfoTask, which fetches with Constant.SESSIONID off the main thread and then writes each
 * value both to a field and to its text view. The task runs when the view is created, on every
 * resume, and when the overscroll listener asks to load. The fields it fills are later sent as
 * intent extras, so the screens opened here receive whatever the latest successful load stored.
 */
package com.lanvania.zonggou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.activity.AnnouncementsActivity;
import com.lanvania.zonggou.activity.MemberActivity;
import com.lanvania.zonggou.activity.RechargeActivity;
import com.lanvania.zonggou.activity.RechargeRecordActivity;
import com.lanvania.zonggou.activity.SettingActivity;
import com.lanvania.zonggou.activity.UserRecordActivity;
import com.lanvania.zonggou.activity.UserWinRecordActivity;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.GridItemModel;
import com.lanvania.zonggou.response.UserInfoResponse;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.CustomGridView;
import com.lanvania.zonggou.widget.RoundImageView;
import com.lanvania.zonggou.widget.ScrollViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心主页
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView seting_img, title_notice;
    private RoundImageView roimg;
    private TextView tv_nickname, tv_balance, bt_recharge, tv_integral, tv_freeze_nb;
    /**
     * Stay null until a load succeeds with data, so tapping the avatar before then sends null
     * extras to the member screen.
     */
    private String mycenterimg, name, integral;
    private int balance, frozenBalance;
    private ScrollViewEx my_centersl;
    private CustomGridView firstGridView;
    /**
     * Current page: set to 1 by a top load and advanced by a bottom load only while it is below
     * pageCount.
     */
    private int PageIndex;
    private boolean isRefresh = false;
    /**
     * Starts at 0, so with PageIndex at 0 the check 0 < 0 is false and bottom loading and the
     * bottom indicator stay off.
     */
    private int pageCount = 0;
    /**
     * User id from the latest successful load, passed to the win-record screen; it is 0 until
     * then.
     */
    private int mycebterUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.mycenter_page, container, false);
        roimg = ((RoundImageView) view.findViewById(R.id.my_center_myhead_img));


        firstGridView = (CustomGridView) view.findViewById(R.id.first_gridView);
        seting_img = ((ImageView) view.findViewById(R.id.seting_img));
        title_notice = ((ImageView) view.findViewById(R.id.title_notice));

        bt_recharge = ((TextView) view.findViewById(R.id.bt_recharge));
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_balance = ((TextView) view.findViewById(R.id.tv_balance));
        tv_integral = ((TextView) view.findViewById(R.id.tv_integral));
        my_centersl = (ScrollViewEx) view.findViewById(R.id.my_centersl);
        tv_freeze_nb = (TextView) view.findViewById(R.id.tv_freeze_nb);


        bt_recharge.setOnClickListener(this);
        roimg.setOnClickListener(this);
        seting_img.setOnClickListener(this);
        title_notice.setOnClickListener(this);


        // First load; onResume also starts a task, so the first display can run two requests, each
        // with its own progress dialog.
        UserInfoTask uit = new UserInfoTask();
        uit.execute();
        // Grid cells come from the parallel label and icon arrays, so a cell's position matches
        // its array index.
        FirstGridAdapter adapter = new FirstGridAdapter(getActivity(), getData());
        firstGridView.setAdapter(adapter);
        mycentersl();
        firstGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions follow indexStr: 0 is recharge records, 1 is purchase records and 2 is
                // win records; 3 to 5 only show a "coming soon" toast.
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(), RechargeRecordActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), UserRecordActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getActivity(), UserWinRecordActivity.class);
                        intent.putExtra("mycebterUserId", mycebterUserId);

                        startActivity(intent);
                        break;
                    case 3:

                        Toast.makeText(getActivity(), "敬请期待~", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:

                        Toast.makeText(getActivity(), "敬请期待~", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:

                        Toast.makeText(getActivity(), "敬请期待~", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Installs the pull-down and pull-up callbacks on the custom scroll view; it must run after
     * my_centersl has been found in the layout.
     */
    private void mycentersl() {
        my_centersl.setOnOverScrollListener(new ScrollViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // 下拉刷新
                if (progress > 80) {
                    isRefresh = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                // 数据加载
                if (isTop) {
                    PageIndex = 1;
                } else {
                    if (PageIndex >= pageCount) {
                        return false;
                    }
                    PageIndex++;
                }
                // The task takes no page argument and fetches only by session id, so every load
                // refreshes the same profile data.
                UserInfoTask task = new UserInfoTask();
                task.execute();
                return true;
            }

            @Override
            public void onLoaded() {
                // Clears the flag set by onTopOverScrolling once the view reports loading has
                // finished.
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // 上拉加载
                if (progress > 80 && PageIndex < pageCount) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean isShowBottom() {
                // 是否显示底部加载框
                if (PageIndex < pageCount) {
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including when the user returns from a screen this fragment
        // opened.
        UserInfoTask task = new UserInfoTask();
        task.execute();
    }

    /**
     * Labels and icons are parallel arrays: getData walks indexStr's length and indexes indexImg
     * at the same position, so both must stay the same length and order.
     */
    private String[] indexStr = {
            "充值记录","夺宝记录","中奖纪录","邀请好友","我的积分","我的晒单"
    };
    int[] indexImg = {
            R.mipmap.user_record_recharge,
            R.mipmap.user_record_duobao,
            R.mipmap.user_record_win,
            R.mipmap.user_record_invite,
            R.mipmap.user_record_score,
            R.mipmap.user_record_share_order
    };

    /**
     * Adapter over the fixed list from getData; the grid reads its size and items straight from
     * that list.
     */
    class FirstGridAdapter extends BaseAdapter {
        private Context context;
        private List<GridItemModel> data;

        public FirstGridAdapter(Context context, List<GridItemModel> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public GridItemModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new cell is inflated once and its child views cached in the
            // tag, and recycled cells take the cached views back from the tag.
            FritPageViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new FritPageViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.first_page_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.fp_icon);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.fp_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FritPageViewHolder) convertView.getTag();
            }
            GridItemModel item = getItem(position);
            // Rebinds every call, because a recycled cell still shows the icon and text of its
            // previous position.
            viewHolder.imageView.setImageResource(item.getDrawableRes());
            viewHolder.textView.setText(item.getContent());
            return convertView;
        }
    }

    static class FritPageViewHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Builds one model per label, pairing each label with the icon at the same index.
     */
    private List<GridItemModel> getData() {
        List<GridItemModel> datas = new ArrayList<>();
        for (int i = 0; i < indexStr.length; i++) {
            GridItemModel model = new GridItemModel();
            model.setContent(indexStr[i]);
            model.setDrawableRes(indexImg[i]);
            datas.add(model);
        }
        return datas;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Routes by clicked view id; only the four views given this listener in onCreateView reach
        // these cases.
        switch (v.getId()) {
            case R.id.title_notice:
                intent.setClass(getActivity(), AnnouncementsActivity.class);
                startActivity(intent);
                break;
            case R.id.seting_img:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.my_center_myhead_img:
                intent.setClass(getActivity(), MemberActivity.class);
                // Sends the avatar URL and nickname from the latest load, which are null if none
                // has succeeded yet.
                intent.putExtra("roimg", mycenterimg);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.bt_recharge:
                intent.setClass(getActivity(), RechargeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    class UserInfoTask extends AsyncTask<String, Void, UserInfoResponse> {

        @Override
        protected UserInfoResponse doInBackground(String... strings) {
            // The request runs off the main thread; a null result is allowed and is handled in
            // onPostExecute.
            return DataInterface.mycenterResponse(Constant.SESSIONID);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before each request; onPostExecute dismisses the dialog
            // first, whatever the result.
            showProgressDialog("加载中...");
        }

        @Override
        protected void onPostExecute(UserInfoResponse result) {
            dismissProgressDialog();
            // A null result only closes the dialog; a failure shows the server message only while
            // the fragment is still attached to an activity.
            if (result != null) {
                if (result.isSuccess()) {
                    UserInfoResponse.UserData userInfoResponse = result.getData();
                    // Success with data updates each field before its view, so later clicks and
                    // intent extras use the same values shown on screen.
                    if (userInfoResponse != null) {
                        name = userInfoResponse.getNickName();
                        tv_nickname.setText(name);
                        balance = userInfoResponse.getBalance();
                        mycebterUserId = userInfoResponse.getUserId();

                        tv_balance.setText(String.valueOf(balance));
                        frozenBalance = userInfoResponse.getFrozenBalance();
                        tv_freeze_nb.setText(String.valueOf(frozenBalance));
                        mycenterimg = userInfoResponse.getHeadImage();
                        roimg.setImageUrl(mycenterimg);

                        // integral is already a String, so String.valueOf passes it through
                        // unchanged.
                        integral = userInfoResponse.getIntegral();
                        tv_integral.setText(String.valueOf(integral));

                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }
    }
}
