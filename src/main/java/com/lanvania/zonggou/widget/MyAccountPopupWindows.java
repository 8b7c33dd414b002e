/*
 * Shows a bottom popup for choosing how many units to buy, filled from whichever of three goods
 * records (list, detail or search result) is passed non-null. Each record supplies a default
 * quantity, a step, a minimum, the remaining stock (total minus sold) and four comma-separated
 * preset amounts. The edit field holds the working value: the minus and plus keys, the preset
 * buttons and typing all change its text. A TextWatcher mirrors that text into the summary label
 * and caps it at the remaining stock. Confirming passes the field's number as a string to
 * OnSumQuabtityListener and closes the popup.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.FindgoodResponse;
import com.lanvania.zonggou.response.GetgoodslistResponse;
import com.lanvania.zonggou.response.SearchgoodsResponse;

/**
 * 数量选择
 */
public class MyAccountPopupWindows extends PopupWindow implements
        View.OnClickListener {
    Context context;
    private View mMenuView;
    private TextView btn_photo_cancel;
    private Button  btn_photo_upload;
    private Button  bt_affirm;
    private TextView tv_reduce;
    private TextView tv_add;
    private TextView bt_ten;
    private TextView bt_fifty;
    private TextView bt_onehundred;
    private TextView bt_twohundred;
    private TextView tv_quantity;
    /**
     * Quantity taken from the field or computed by minus/plus; once the watcher is attached it
     * rewrites this on every non-empty edit, so it follows the field text.
     */
    private  int sum_quabtity;
    private EditText ed_sun;
    private int   sun_num;
    private String       num;
    /**
     * Step used by minus and plus; fistpwMinTimes is the floor for minus, and fistsurplus is the
     * remaining stock used as the upper bound everywhere.
     */
    private int          SeedTimes;//增长步长
    private int          fistpwMinTimes;//增长最小起步数
    private int          fistsurplus;
    private String       TimesList;
    /**
     * Preset amounts split from TimesList. The constructor and the preset buttons read indexes 0
     * to 3, so the list needs at least four entries.
     */
    String[] times;
	private OnSumQuabtityListener sumQuabtityListener;
    /**
     * The three records are applied in order (list, detail, search), each overwriting the same
     * fields, so when more than one is non-null the last one wins.
     */
    public MyAccountPopupWindows(Context context,OnSumQuabtityListener sumQuabtityListener,final GetgoodslistResponse.Shopinfo item,FindgoodResponse.Findgood findpw,SearchgoodsResponse.Searchinfo  searchinfo) {
        super(context);
        this.sumQuabtityListener = sumQuabtityListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.photo_popup_layout, null);
        this.context =context;

        bt_affirm   =(Button) mMenuView.findViewById(R.id.bt_affirm);
        btn_photo_cancel =(TextView)  mMenuView.findViewById(R.id.btn_photo_cance);

        bt_ten =(TextView) mMenuView.findViewById(R.id.bt_ten);
        bt_fifty =(TextView) mMenuView.findViewById(R.id.bt_fifty);
        bt_onehundred =(TextView) mMenuView.findViewById(R.id.bt_onehundred);
        bt_twohundred =(TextView) mMenuView.findViewById(R.id.bt_twohundred);
        
        tv_reduce = (TextView) mMenuView.findViewById(R.id.tv_reduce);
        tv_add    = (TextView) mMenuView.findViewById(R.id.tv_add);
        ed_sun    = (EditText) mMenuView.findViewById(R.id.ed_sun);
        tv_quantity = (TextView) mMenuView.findViewById(R.id.tv_quantity);
        
      //设置数量加减事件
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        bt_affirm.setOnClickListener(this);
        btn_photo_cancel.setOnClickListener(this);
        bt_ten.setOnClickListener(this);
        bt_fifty.setOnClickListener(this);
        bt_onehundred.setOnClickListener(this);
        bt_twohundred.setOnClickListener(this);
        
        //列表购买
        if(item!=null){
        	sum_quabtity=item.getDefaultTimes();
        	ed_sun.setText(String.valueOf(sum_quabtity));
        	tv_quantity.setText(String.valueOf(sum_quabtity));
        ed_sun.setCursorVisible(false); //隐藏光标
        
      //设置预设步长，起始步长
        SeedTimes = item.getSeedTimes();
        fistpwMinTimes = item.getMinTimes();
        fistsurplus= item.getTotalTimes() - item.getSoldTimes();
        Log.e("sum_quabtity-----", ""+item.getDefaultTimes());
        Log.e("fistpwMinTimes-----", ""+fistpwMinTimes);
        Log.e("fistsurplus-----", ""+fistsurplus);
      //预设数量
        TimesList = item.getTimesList();
        times = TimesList.split(",");
       //默认
        bt_ten.setText(times[0]);
        bt_fifty.setText(times[1]);
        bt_onehundred.setText(times[2]);
        bt_twohundred.setText(times[3]);
      
        // Integer.parseInt throws if a preset is not a plain integer, for example " 50" with a
        // leading space.
        int tenfi=Integer.parseInt(times[0]);
        Log.e("bt_ten", ""+tenfi);
        if(tenfi>fistsurplus){
        	bt_ten.setTextColor(Color.parseColor("#696969"));
        	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        	tv_quantity.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        }
        int fifty=Integer.parseInt(times[1]);
        if(fifty>fistsurplus){
        	bt_fifty.setTextColor(Color.parseColor("#696969"));
        	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        	tv_quantity.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        }
        int onehundredfl=Integer.parseInt(times[2]);
        if(onehundredfl>fistsurplus){
        	bt_onehundred.setTextColor(Color.parseColor("#696969"));
        	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        	tv_quantity.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        }
        int twohundredfl=Integer.parseInt(times[3]);
        if(twohundredfl>fistsurplus){
        	bt_twohundred.setTextColor(Color.parseColor("#696969"));
        	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        	tv_quantity.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
        }
        
       
        
        }
//      详情购买
         if(findpw!=null){
        	sum_quabtity=findpw.getDefaultTimes();
        	ed_sun.setText(String.valueOf(sum_quabtity));
      	  SeedTimes = findpw.getSeedTimes();
        	ed_sun.setCursorVisible(false); //隐藏光标
        	  //设置预设步长，起始步长
            SeedTimes = findpw.getSeedTimes();
            fistpwMinTimes = findpw.getMinTimes();
            fistsurplus= findpw.getTotalTimes() - findpw.getSoldTimes();
            Log.e("sum_quabtity-----", ""+findpw.getDefaultTimes());
            Log.e("fistpwMinTimes-----", ""+fistpwMinTimes);
            Log.e("fistsurplus-----", ""+fistsurplus);
            
          //预设数量
            TimesList = findpw.getTimesList();
            times = TimesList.split(",");
           //默认
            bt_ten.setText(times[0]);
            bt_fifty.setText(times[1]);
            bt_onehundred.setText(times[2]);
            bt_twohundred.setText(times[3]);
            tv_quantity.setText(String.valueOf(sum_quabtity));
            int tenfi=Integer.parseInt(times[0]);
            Log.e("bt_ten", ""+tenfi);
            if(tenfi>fistsurplus){
            	bt_ten.setTextColor(Color.parseColor("#696969"));
            	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
            }
            int fifty=Integer.parseInt(times[1]);
            if(fifty>fistsurplus){
            	bt_fifty.setTextColor(Color.parseColor("#696969"));
            	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
            }
            int onehundredfl=Integer.parseInt(times[2]);
            if(onehundredfl>fistsurplus){
            	bt_onehundred.setTextColor(Color.parseColor("#696969"));
            	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
            }
            int twohundredfl=Integer.parseInt(times[3]);
            if(twohundredfl>fistsurplus){
            	bt_twohundred.setTextColor(Color.parseColor("#696969"));
            	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
            }
            
          
    };
//  搜索结果购买
  if(searchinfo!=null){
  	 sum_quabtity=searchinfo.getDefaultTimes();
  	Log.e("sum_quabtity-----", ""+searchinfo.getDefaultTimes());
  	ed_sun.setText(String.valueOf(sum_quabtity));
    ed_sun.setCursorVisible(false); //隐藏光标
    SeedTimes = searchinfo.getSeedTimes();
    fistpwMinTimes = searchinfo.getMinTimes();
    fistsurplus= searchinfo.getTotalTimes() - searchinfo.getSoldTimes();
    Log.e("fistpwMinTimes-----", ""+fistpwMinTimes);
    Log.e("fistsurplus-----", ""+fistsurplus);
  //预设数量
    TimesList = searchinfo.getTimesList();
    times = TimesList.split(",");
   //默认
    bt_ten.setText(times[0]);
    bt_fifty.setText(times[1]);
    bt_onehundred.setText(times[2]);
    bt_twohundred.setText(times[3]);
    tv_quantity.setText(String.valueOf(sum_quabtity));
    int tenfi=Integer.parseInt(times[0]);
    Log.e("bt_ten", ""+tenfi);
    if(tenfi>fistsurplus){
    	bt_ten.setTextColor(Color.parseColor("#696969"));
    	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
    }
    int fifty=Integer.parseInt(times[1]);
    if(fifty>fistsurplus){
    	bt_fifty.setTextColor(Color.parseColor("#696969"));
    	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
    }
    int onehundredfl=Integer.parseInt(times[2]);
    if(onehundredfl>fistsurplus){
    	bt_onehundred.setTextColor(Color.parseColor("#696969"));
    	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
    }
    int twohundredfl=Integer.parseInt(times[3]);
    if(twohundredfl>fistsurplus){
    	bt_twohundred.setTextColor(Color.parseColor("#696969"));
    	ed_sun.setText(String.valueOf(Math.min(sum_quabtity, fistsurplus)));
    }
    
   
};
        
//      根据输入框的数据去改变选择数量的值的大小
        ed_sun.addTextChangedListener(new TextWatcher() {

			@Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
				// Copies the field's raw text, even when empty, to the summary label on every
				// change.
				String       quantity = ed_sun.getText().toString();
                tv_quantity.setText(String.valueOf(quantity));
               
                
            }
            
          //输入超过剩余数量时限制为最大值

              @Override
              public void afterTextChanged(Editable s) {
            
                 // Empty text is ignored so the field can be cleared while typing. A value above
                 // stock is replaced by the stock count, and that setText runs the watcher again.
                 // With 30 left and 45 typed, the second pass reads 30, which is not above the
                 // bound, so it stops.
                 if(!TextUtils.isEmpty(s.toString())){
                     sum_quabtity = Integer.valueOf(s.toString());
                     ed_sun.setSelectAllOnFocus(true);//全选
                     
                     	
                 if(sum_quabtity>fistsurplus){
                	 ed_sun.setText(String.valueOf(""+fistsurplus));
                	 tv_quantity.setText(String.valueOf(fistsurplus));
                	 Toast.makeText(context, "最大输入"+String.valueOf(fistsurplus), Toast.LENGTH_SHORT).show();   
                 }
                       
                } 
             
         }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }
        });

        // 设置MyDialog的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 设置MyDialog之外区域的触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pt_linpopupw).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    //接口回调
    public interface OnSumQuabtityListener {
		public void OnSumQuabtity(String sumQuantity);
	}
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_photo_cance:
            dismiss();
            break;
        case R.id.tv_reduce:
            // Minus works only while the tracked quantity is above 1, and it steps down from the
            // field's current text (empty counts as 0). If the result would fall below the
            // minimum, the field is set to the minimum and a toast appears. Example: field 12,
            // step 5 and minimum 10 give 7, so the field becomes 10; field 20 gives 15.
            if (sum_quabtity > 1) {
            	num = ed_sun.getText().toString().trim();
                sun_num=TextUtils.isEmpty(num)?0:Integer.parseInt(num);
                ed_sun.setSelection(ed_sun.getText().toString().length());
            	if(sun_num-SeedTimes<fistpwMinTimes){
                   	 ed_sun.setText(String.valueOf(fistpwMinTimes));
                   	 Toast.makeText(context, "不能再少啦!", Toast.LENGTH_SHORT).show();
                   	 break;
                   }
                sum_quabtity=sun_num-SeedTimes;
                setValueForView(String.valueOf(sum_quabtity));
             	tv_quantity.setText(String.valueOf(sum_quabtity));
              	ed_sun.setText(String.valueOf(sum_quabtity));
            }
            break;
        case R.id.tv_add:
        	 // Plus steps up from the field's current text. The early cap applies only when the
        	 // field is already above stock; otherwise the new value is written and the watcher
        	 // caps it. Example: 30 left, field 28 and step 5 write 33, which the watcher resets
        	 // to 30 with a toast.
        	 if(sum_quabtity>=0){
        	 num = ed_sun.getText().toString().trim();
     		 sun_num=TextUtils.isEmpty(num)?0:Integer.parseInt(num);
                sum_quabtity=sun_num+SeedTimes;
                ed_sun.setSelection(ed_sun.getText().toString().length());
            	if(sun_num>fistsurplus && sum_quabtity>fistsurplus ){
                	 ed_sun.setText(String.valueOf(""+fistsurplus));
                	 Toast.makeText(context, "最大输入"+String.valueOf(fistsurplus), Toast.LENGTH_SHORT).show();
                	 break;
                  }
               	tv_quantity.setText(String.valueOf(sum_quabtity));
              	ed_sun.setText(String.valueOf(sum_quabtity));
                setValueForView(String.valueOf(sum_quabtity));
       		 }
            break;
        case R.id.bt_ten:
        	// Each preset button copies its amount into the field, even when greyed out; the
        	// watcher then caps anything above stock.
        	tv_quantity.setText(times[0]);
        	ed_sun.setText(times[0]);
        	num = ed_sun.getText().toString().trim();
            setValueForView(num);
            break;
        case R.id.bt_fifty:
        	tv_quantity.setText(times[1]);
        	ed_sun.setText(times[1]);
        	num = ed_sun.getText().toString().trim();
            setValueForView(num);
        	break;
        case R.id.bt_onehundred:
        	tv_quantity.setText(times[2]);
        	ed_sun.setText(times[2]);
        	num = ed_sun.getText().toString().trim();
            setValueForView(num);
        	break;
        case R.id.bt_twohundred:
        	tv_quantity.setText(times[3]);
        	ed_sun.setText(times[3]);
        	num = ed_sun.getText().toString().trim();
            setValueForView(num);
        	break;
        case R.id.bt_affirm:
        	  tv_quantity.setText(String.valueOf(sum_quabtity));
        	  // Without a listener the popup just closes. An empty field shows a toast and leaves
        	  // the popup open, because break skips dismiss. Otherwise the field's number is
        	  // passed on as text, so "030" is reported as "30".
        	  if (sumQuabtityListener != null) {
        		  num = ed_sun.getText().toString().trim();
        		  if (TextUtils.isEmpty(num)) {
        			  Toast.makeText(context, "请输入购买数量", Toast.LENGTH_SHORT).show();
        			  break;
        		  }
        	
        	sun_num=Integer.parseInt(num);
        	sumQuabtityListener.OnSumQuabtity(String.valueOf(sun_num));
                  }
        	  dismiss();
        	  break;
        }
    }
	
	  /**
	   * The parameter shadows the field of the same name; only the summary label is updated.
	   */
	  private void setValueForView(String sum_quabtity) {
	        tv_quantity.setText(sum_quabtity);
	    }
}
