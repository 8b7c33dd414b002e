/*
 * Hosts the app's main screen, where a bar of five buttons switches one container between four
 * fragments, and a splash image covers the screen until a background thread hides it after three
 * seconds. onCreate wires the buttons and starts the splash timer and a repeating one-minute tick
 * thread, both of which post to the same AnimationHandler. It then reads the installed version
 * code, launches an upgrade check, stores a fresh serial number in Constant and starts an
 * automatic login if a stored user exists. Clicks and incoming intents both change the visible
 * page and button selection through showFrame.
 */
package com.lanvania.zonggou.widget;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.activity.LoginActivity;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.fragment.ClassifyFragment;
import com.lanvania.zonggou.fragment.FirstPageFragment;
import com.lanvania.zonggou.fragment.MyCenterFragment;
import com.lanvania.zonggou.fragment.PeriodFragment;
import com.lanvania.zonggou.response.ConfigResponse;
import com.lanvania.zonggou.response.Loginresponse;
import com.lanvania.zonggou.response.UpgradeResponseResponse;
import com.lanvania.zonggou.response.UserBean;
import com.lanvania.zonggou.sqlite.UserControl;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.DisplayFragment;
import com.lanvania.zonggou.utils.UpdateManager;
import com.lanvania.zonggou.utils.UserMgr;

import java.util.UUID;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {


	private View indexView;
	private View classufyView;
	private View myView;
	private View cartView;
	private View brandView;
	private View titleView;
	private DisplayFragment displayFragment;
	private FirstPageFragment firstPage;
	private ClassifyFragment classify;
	private MyCenterFragment myCenter;
	private PeriodFragment periodFragment;
	private TextView textView;
	private   UserControl control;
	/**
	 * Index of the page currently shown. It starts at -1 so that the first showFrame call,
	 * whatever its argument, is never skipped as a repeat.
	 */
	private  int  nowFragment =-1;
	private  int   frameLayoutId=R.id.containerBody;
	
	/**
	 * Page indices passed to showFrame and also read from the "ToPage" extra in onNewIntent.
	 */
	public static final int INDEX = 0;
	public static final int CLASSIFY = 1;
	public static final int MY_CART = 2;
	public static final int MY_CONTENT = 3;
	public static final int BRAND = 4;
	
	public static final int ALPHAMSG = 9;
	private ImageView startImage;
	/**
	 * Message codes handled by AnimationHandler: HAND_THIS_OVER_MAIN hides the splash image, and
	 * STARTUP_TOKEN_REQUST is the once-a-minute tick, which is only logged.
	 */
	public static final int HAND_THIS_OVER_MAIN = 99;
	public static final int STARTUP_TOKEN_REQUST = 98;
	
	
	
	 int versionCode = 0;
	 private String userpassw;
	private Handler handler;
	private boolean NeedUpdated;

	/**
	 * Set to the current instance in onCreate so other code can reach the activity statically.
	 */
	public static MainActivity mainActivity;
	 UpgradeResponseResponse.UpgradeInfo  vInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		indexView = findViewById(R.id.btnModule1);
		indexView.setOnClickListener(this);
		classufyView = findViewById(R.id.btnModule2);
		classufyView.setOnClickListener(this);
		cartView = findViewById(R.id.btnModule3);
		cartView.setOnClickListener(this);
		myView = findViewById(R.id.btnModule4);
		myView.setOnClickListener(this);
		
		titleView = findViewById(R.id.title_main);
		brandView = findViewById(R.id.btn_main_brand);
		brandView.setOnClickListener(this);
		
		textView = (TextView) findViewById(R.id.title_text);
		startImage = (ImageView) findViewById(R.id.start_pic);
		mainActivity=this;
		
		// The splash timer and tick thread start before the version lookup below, so the splash is
		// still hidden if onCreate returns early.
		showMeTheAnimation();
		displayFragment = new DisplayFragment();
		
		//当前应用信息
		String packageName = MainActivity.this.getPackageName();
		// If the package info cannot be read, onCreate stops here: there is no upgrade check, no
		// fragments, no serial number, no auto-login and no initial page.
		try {
			versionCode = this.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		Log.e("version-------", ""+versionCode);
		new UpgradeTask().execute();
		//新建四个Fragment
		firstPage=new FirstPageFragment();
		classify=new ClassifyFragment();
		myCenter=new MyCenterFragment();
		periodFragment=new PeriodFragment();
		
		//随机数
		UUID uuid = UUID.randomUUID();
		String str=String.valueOf(uuid);
		String uid = str.replaceAll("-", "");
		Constant.SerialNumber=String.valueOf(uid);
		control=new UserControl(this);
		// AutoLoginRequest runs only when UserControl returns a stored user; on null no login is
		// attempted.
		UserBean remembered = control.selectByUserName(); 
		if (remembered != null) new AutoLoginRequest(remembered).execute();
		
		//设置展示第一个页面
		showFrame(INDEX);
		
		
	
	}
		//开始启动动画
	private void showMeTheAnimation(){
		//安排启动界面关闭动画执行
		handler = new AnimationHandler();
	    // Sleeps three seconds off the main thread, then posts HAND_THIS_OVER_MAIN so the splash
	    // image is hidden on the thread that owns the views.
	    new Thread(new Runnable() {
	            public void run() {
	             try {
	              Thread.sleep(3000);
	             } catch (InterruptedException e) {
	              e.printStackTrace();
	             }
	             handler.sendEmptyMessage(HAND_THIS_OVER_MAIN);
	            }
	           }).start();
	    
	     // Posts STARTUP_TOKEN_REQUST every 60 seconds until interrupted. SystemClock.sleep
	     // ignores interruption while sleeping, so the interrupt from onDestroy ends the loop only
	     // after the current sleep returns.
	     tokenThread = new Thread(new Runnable(){
			@Override
			public void run() {
				while(!Thread.currentThread().isInterrupted()){
					SystemClock.sleep(60*1000);
					String response = "anyway";
					Log.i("response", response);
					//给主界面所在线程接收
					handler.sendEmptyMessage(STARTUP_TOKEN_REQUST);
				}
				
			}});
	     tokenThread.start();
	          
	} 
	/**
	 * Kept so onDestroy can interrupt the tick loop; it is assigned in showMeTheAnimation, which
	 * onCreate calls before its only early return.
	 */
	private Thread tokenThread;

	@Override
	protected void onDestroy() {
		tokenThread.interrupt();
		super.onDestroy();
	}
	
	
	/**
	 * A request for the page already shown returns at once; otherwise all five buttons are
	 * deselected and only the new page's button is selected. The title bar is made visible only
	 * for INDEX. MY_CART selects its button but leaves the container and title as they were. An
	 * unknown index deselects every button and is still recorded as current.
	 */
	public void showFrame(int frame) {
		
		if(nowFragment==frame)
			return;
		
		nowFragment = frame;
		indexView.setSelected(false);
		classufyView.setSelected(false);
		myView.setSelected(false);
		cartView.setSelected(false);
		brandView.setSelected(false);
		
		switch (frame) {
			case INDEX:
				titleView.setVisibility(View.VISIBLE);
				displayFragment.showFragment(firstPage, this, frameLayoutId);
				textView.setText("一元易购");
				indexView.setSelected(true);
				break;
			case CLASSIFY:
				titleView.setVisibility(View.GONE);
				displayFragment.showFragment(classify, this, frameLayoutId);
				classufyView.setSelected(true);
				
				break;
			case BRAND:
				titleView.setVisibility(View.GONE);
				displayFragment.showFragment(periodFragment, this, frameLayoutId);
				brandView.setSelected(true);
				break;
			case MY_CART:
				cartView.setSelected(true);
				break;
			case MY_CONTENT:
				titleView.setVisibility(View.GONE);
				displayFragment.showFragment(myCenter, this, frameLayoutId);
				myView.setSelected(true);
			default:
				break;
		}
	}
	
	
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btnModule1:
				showFrame(INDEX);
				break;
			case R.id.btnModule2:
				showFrame(CLASSIFY);
				break;
			case R.id.btn_main_brand:
			    showFrame(BRAND);
				 break;
			case R.id.btnModule3:
			       showFrame(MY_CART);
				 break;
			case R.id.btnModule4:
				  // The personal page needs UserMgr to report a login; otherwise LoginActivity is
				  // opened and the current page stays unchanged.
				  if (!UserMgr.isLogin()) {
						intent.setClass(this, LoginActivity.class);
						startActivity(intent);
					} else {
					 showFrame(MY_CONTENT);
				}
	
				break;
			default:
				break;
		}
	}
	
	/**
	 * 跳转入口
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A missing "ToPage" extra means INDEX. For example, an intent carrying ToPage=3 opens
			// the personal page without the login check made in onClick.
			int toFragment = intent.getIntExtra("ToPage", INDEX);
			showFrame(toFragment);
		}
	}
	
	
	/**
	 * Created in onCreate's call chain on the main thread, so messages posted by the background
	 * threads are handled where the views may be touched.
	 */
	class AnimationHandler extends Handler {
		 @Override
		 public void handleMessage(Message msg) {
		  super.handleMessage(msg);
		  switch (msg.what) {
		  case HAND_THIS_OVER_MAIN://启动界面动画消息
			  
			  startImage.setVisibility(View.GONE);
		   break;
		  case STARTUP_TOKEN_REQUST:
			   Log.i("response", "KIV");
			   break;
			  

		  }
		 }
		}
	//关于配置文件
	class ConfigTask extends AsyncTask<Void, Void, ConfigResponse> {
		
		@Override
		protected ConfigResponse doInBackground(Void... params) {
			return DataInterface.configResponse();
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(ConfigResponse result) {
			
				if (result.isSuccess()) {
	        	
				}
				
		}
       
	}
	
	//新版本检测
  class UpgradeTask extends AsyncTask<Void, Void, UpgradeResponseResponse> {

	@Override
	protected UpgradeResponseResponse doInBackground(Void... params) {
		// Sends the installed versionCode to the server off the main thread.
		return DataInterface.upgradeResponseResponse(versionCode);
	}



	@Override
	protected void onPostExecute(UpgradeResponseResponse result) {
		// An update is offered only when the server reports success, returns info and that info's
		// version code is strictly greater than the installed one. For example, installed 5 and
		// server 6 offers it; equal codes do nothing.
		if (result.isSuccess()) { 
			vInfo=result.getData();
        		if (vInfo!=null && versionCode < vInfo.getVerCode()){
        		UpdateManager updateManager = new UpdateManager(MainActivity.this);	
    			updateManager.checkUpdateInfo(vInfo.getDownloadUrl(),vInfo.getDescription());
        		}
		}
	}
}





	 //自动登录
 class AutoLoginRequest extends AsyncTask<Void, Void, Loginresponse> {

 	private UserBean userBean;
	private AutoLoginRequest(UserBean remeber) {
 		userBean = remeber;
 	}

 	@Override
 	protected Loginresponse doInBackground(Void... params) {
 		
 		// Replays the stored name and password; the password is also copied into the activity's
 		// userpassw field before the login call.
 		String enpwd=userBean.getUserPw();
 		String enname=userBean.getUserName();
 		userpassw=enpwd;
 		return DataInterface.loging(enname, userpassw);
 	}

 	@Override
 	protected void onPostExecute(Loginresponse result) {
 		
 		// On success the returned data becomes the global session id and UserMgr is marked logged
 		// in, which lets the btnModule4 click open the personal page. A null or failed response
 		// leaves the login state untouched.
 		if(result!=null && result.isSuccess()){
 			Constant.SESSIONID = result.getData();
 			UserMgr.setLogin(userBean.getUserName(), userBean.getUserPw());
 		}

 	}
 	
   }
 
 
 /**
  * Double-press exit: the first back press sets isExit and has exitHandler clear it after 1000 ms,
  * and a second press within that window reaches the default back handling. For example, presses
  * at 0 ms and 600 ms exit, while at 0 ms and 1500 ms the second press only shows the toast again.
  */
 boolean isExit = false; 
 Handler exitHandler = new Handler() { 
 @Override 
 public void handleMessage(Message msg) { 
 isExit = false; 
 } 
 }; 
 @Override 
 public void onBackPressed() { 
 if (!isExit) { 
 isExit = true; 
 //再按返回键提示退出
	 Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show(); 
 exitHandler.sendEmptyMessageDelayed(0, 1000); 
 } else { 
 super.onBackPressed(); 
 } 
 }




}
