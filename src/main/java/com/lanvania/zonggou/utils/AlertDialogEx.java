/*
 * Builds a custom-styled dialog from the my_dialog_view layout: the constructor inflates it, hides
 * the title, message and button bar, and creates an AlertDialog. Title, message, gravity and
 * custom content are only recorded in fields, while buttons and list rows are added to the views
 * at once; show() copies the recorded values into the views through initContent, shows the dialog
 * and installs the inflated view at 90% of screen width. Every button shares one click handler
 * that dismisses the dialog and looks up the caller's listener by the button's which value.
 */
package com.lanvania.zonggou.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvania.zonggou.R;

import java.util.HashMap;
import java.util.List;

/**
 * 使用说明
 * 1.两个按钮 setCancelButton setConfirmButton
 * 2.多个按钮 addButton 
 * */
public class AlertDialogEx {
	/**
	 * Same values as DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL; passed
	 * to addButton as which and handed back as the which argument of OnClickListener.onClick.
	 */
	public static final int BUTTON_CONFIRM = -1;
	public static final int BUTTON_CANCEL = -2;
	public static final int BUTTON_OTHER = -3;
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private Dialog dialog = null;
	private View dialogView = null;
	private TextView dialog_title = null;
	private TextView dialog_message = null;
    private LinearLayout dialog_content = null;
	private View dialog_buttons_view = null;
	private LinearLayout dialog_buttons = null;
	private String mTitle = null;
	private String mMessage = null;
	private View customContentView = null;
	private LinearLayout.LayoutParams customContentLayout = null;
	private LinearLayout.LayoutParams buttonParams = null;
	private int screenWidth = 0;
	private ListView listView = null;
	private AdapterView.OnItemClickListener listViewListener = null;
	private int mMessageGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	/**
	 * Maps a button's which value, boxed as an Integer like the button tag, to its listener; a
	 * second listener put under the same which replaces the first for both buttons.
	 */
	HashMap<Object, OnClickListener> buttonMapListener = null;
	/**
	 * Index of the checked row in the single-choice list from setItems(BaseAdapter, ...); stays -1
	 * until a row is preset or tapped.
	 */
	private int selectItem = -1;
	public interface OnClickListener {
		void onClick(AlertDialogEx dialog, int which);
	}

	public AlertDialogEx(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		create();
	}

	private void create() {
		buttonMapListener = new HashMap<Object, OnClickListener>();
		// The title defaults to the app name, so the title bar shows unless setTitle(null) is
		// called before show.
		mTitle = mContext.getResources().getString(R.string.app_name);
		DisplayMetrics display = mContext.getResources().getDisplayMetrics();
		// Dialog width later used in show(); for example a 1080-pixel-wide screen gives 972.
		screenWidth = (int) (0.9 * display.widthPixels);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		dialogView = inflater.inflate(R.layout.my_dialog_view, null);
		dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
		dialog_title.setVisibility(View.GONE);
		dialog_message = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
		dialog_message.setVisibility(View.GONE);
		dialog_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		dialog_content = (LinearLayout) dialogView.findViewById(R.id.li_dialog_content);
		dialog_buttons_view = dialogView.findViewById(R.id.li_dialog_buttons_view);
		dialog_buttons_view.setVisibility(View.GONE);
		dialog_buttons = (LinearLayout) dialogView.findViewById(R.id.li_dialog_buttons);
		dialog = builder.create();
		// Weight 1 on every button makes the buttons share the bar's spare width equally.
		buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		buttonParams.weight = 1;
	}
	
	public void setIcon(Drawable drawable) {
		
	}
	
	public int getSelectItem() {
		return selectItem;
	}
	
	public void setCanceledOnTouchOutside(boolean isCancel) {
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(isCancel);
		}
	}
	
	public void setCancelable(boolean isCancel) {
		if (dialog != null) {
			dialog.setCancelable(isCancel);
		}
	}
	
	/**
	 * Applied to the message only inside initContent, so it takes effect at the next show().
	 */
	public void setMessageGravity(int gravity) {
		mMessageGravity = gravity;
	}
	
	/**
	 * Draws the resource to the left of the title text; an rid of 0 or below is ignored.
	 */
	public void setTitleIco(int rid) {
		if (dialog_title != null && rid > 0) {
			dialog_title.setCompoundDrawablesWithIntrinsicBounds(rid, 0, 0, 0);
		}
	}

	/**
	 * Runs on every show(): mTitle and mMessage are written and their views made visible only when
	 * non-null, so a null value leaves the view as it was, hidden or still showing earlier text.
	 */
	private void initContent() {
		if (dialog_title != null) {
			if (mTitle != null) {
				dialog_title.setText(mTitle);
				dialog_title.setVisibility(View.VISIBLE);
			}
		}
		if (dialog_message != null) {
			if (mMessage != null) {
				dialog_message.setText(mMessage);
				dialog_message.setGravity(mMessageGravity);
				dialog_message.setVisibility(View.VISIBLE);
			}
		}
		// The getParent() check skips a view that is already attached, so repeated show() calls or
		// setContentView while showing do not add it twice, which addView would reject.
		if (customContentView != null && dialog_content != null && customContentView.getParent() == null) {
			if (customContentLayout != null) {
				dialog_content.addView(customContentView, customContentLayout);
			} else {
				// Without caller params the custom view fills the content area with weight 1.
				LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ly.weight=1;
				dialog_content.addView(customContentView, ly);
			}
		}
	}
	
	public AlertDialogEx setCancelButton(String butStr,final OnClickListener clickListener) {
		addButton(BUTTON_CANCEL, butStr, clickListener);
		return this;
	}
	
	public AlertDialogEx setCancelButton(int rid,final OnClickListener clickListener) {
		String butStr = mContext.getResources().getString(rid);
		addButton(BUTTON_CANCEL, butStr, clickListener);
		return this;
	}
	
	public AlertDialogEx setConfirmButton(String butStr,final OnClickListener clickListener) {
		addButton(BUTTON_CONFIRM, butStr, clickListener);
		return this;
	}
	
	public AlertDialogEx setConfirmButton(int rid,final OnClickListener clickListener) {
		String butStr = mContext.getResources().getString(rid);
		addButton(BUTTON_CONFIRM, butStr, clickListener);
		return this;
	}
	
	@SuppressWarnings("deprecation")
	public void addButton(int which,String butStr,final OnClickListener clickListener) {
		if (dialog_buttons != null) {
			dialog_buttons_view.setVisibility(View.VISIBLE);
			// From the second button on, a 1dp light-grey ImageView goes in first as a divider;
			// cancel then confirm gives cancel, divider, confirm.
			if (dialog_buttons.getChildCount() > 0) {
				ImageView imageview=new ImageView(mContext);
				imageview.setBackgroundColor(Color.rgb(242, 242, 242));
				float w=mContext.getResources().getDimension(R.dimen.WH1dp);
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((int)w, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog_buttons.addView(imageview, param);
			}
			Button button = (Button)inflater.inflate(R.layout.my_dialog_button, null);
			button.setText(butStr);
			// The tag carries which back to the shared onClickListener, both for the map lookup
			// and for the which argument.
			button.setTag(which);
			// A null listener adds no map entry; the button then only dismisses, unless another
			// button already registered one under the same which.
			if(clickListener != null){
				buttonMapListener.put(which, clickListener);
			}
			button.setOnClickListener(onClickListener);
			dialog_buttons.addView(button, buttonParams);
		}
	}
   
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissing first means the dialog is already closed when the caller's listener runs,
			// so the listener may show it or another dialog again.
			dismiss();
			Object tag = v.getTag();
			if (tag != null && buttonMapListener.containsKey(tag)) {
				OnClickListener clickListener = buttonMapListener.get(tag);
				if (clickListener != null) {
					// parseInt of the tag's text turns the boxed which back into the int passed to
					// the listener.
					clickListener.onClick(AlertDialogEx.this, Integer.parseInt(tag.toString()));
				}
			}
		}
	};
	
	/**
	 * Stores the view and params; while the dialog is showing the view is attached at once,
	 * otherwise the next show() attaches it.
	 */
	public void setContentView(View view,LinearLayout.LayoutParams params){
		customContentView = view;
		customContentLayout = params;
		if(dialog != null){
			if(dialog.isShowing()){
				initContent();
			}
		}
	}
	
	/**
	 * Keeps any params from an earlier two-argument call, which initContent then still uses for
	 * this view.
	 */
	public void setContentView(View view){
		customContentView = view;
		if(dialog != null){
			if (dialog.isShowing()) {
				initContent();
			}
		}
	}
	
	public AlertDialogEx setTitle(String title){
		this.mTitle = title;
		return this;
	}
	public AlertDialogEx setMessage(String message) {
		this.mMessage = message;
		return this;
	}
	public void show(String message) {
		this.mMessage = message;
		show();
	}
	
	public void show(String title,String message) {
		this.mTitle = title;
		this.mMessage = message;
		show();
	}
	
	/**
	 * Content is filled in before the window appears; if the dialog is already showing, only
	 * initContent runs.
	 */
	public void show() {
		initContent();
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
				// Clearing FLAG_ALT_FOCUSABLE_IM and asking for a visible soft input lets text
				// fields in the custom content get the keyboard.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				// Set after show() so the inflated view replaces the layout AlertDialog installs
				// when first shown; width comes from screenWidth and height wraps the content.
				dialog.setContentView(dialogView, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Each setItems call creates a new ListView and appends it to the content area, so calling
	 * twice shows two lists; tapping a row in these list and array forms dismisses the dialog
	 * before forwarding the click.
	 */
	public void setItems(List<String> list,AdapterView.OnItemClickListener listener) {
		listViewListener = listener;
		listView = new ListView(mContext);
		listView.setDivider(mContext.getResources().getDrawable(R.color.list_line_bg1));// 分割线图像
		float h=mContext.getResources().getDimension(R.dimen.WH1dp);
		listView.setDividerHeight((int)h);// 分割线高度
		if (dialog_content != null) {
			LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ly.weight=1;
			dialog_content.addView(listView, ly);
			listView.setOnItemClickListener(itemClickListener);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.my_dialog_item,R.id.tv_dialog_item, list);
	        listView.setAdapter(adapter);
		}
	}
	
	public void setItems(String [] array,AdapterView.OnItemClickListener listener) {
		listViewListener = listener;
		listView = new ListView(mContext);
		listView.setDivider(mContext.getResources().getDrawable(R.color.list_line_bg1));// 分割线图像
		float h=mContext.getResources().getDimension(R.dimen.WH1dp);
		listView.setDividerHeight((int)h);// 分割线高度
		if (dialog_content != null) {
			LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ly.weight=1;
			dialog_content.addView(listView, ly);
			listView.setOnItemClickListener(itemClickListener);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.my_dialog_item,R.id.tv_dialog_item, array);
	        listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Unlike the list and array forms, rows use single-choice mode and a tap does not dismiss;
	 * itemClickListener1 records the position for getSelectItem. A selectIndex of -1 or below
	 * leaves selectItem and the checked row unchanged.
	 */
	public void setItems(BaseAdapter adapter,AdapterView.OnItemClickListener listener, int selectIndex) {
		listViewListener = listener;
		listView = new ListView(mContext);
		listView.setDivider(mContext.getResources().getDrawable(R.color.list_line_bg1));// 分割线图像
		float h=mContext.getResources().getDimension(R.dimen.WH1dp);
		listView.setDividerHeight((int)h);// 分割线高度
		
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (dialog_content != null) {
			LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ly.weight=1;
			dialog_content.addView(listView, ly);
			listView.setOnItemClickListener(itemClickListener1);
			listView.setAdapter(adapter);
			if (selectIndex > -1) {
				selectItem = selectIndex;
				listView.setItemChecked(selectItem, true);
			}
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Recorded before forwarding, so the caller's listener can already read the new
			// position through getSelectItem.
			selectItem = position;
			if (listViewListener != null) {
				listViewListener.onItemClick(parent, view, position, id);
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			dismiss();
			if (listViewListener != null) {
				listViewListener.onItemClick(parent, view, position, id);
			}
		}
	};
}
