/*
 * Launcher screen that shows a notice and version record fetched from the network, offers display
 * and speed options, and starts the game activity. onCreate picks a string table by device
 * language, builds the views in initUI, then refreshNetWorkUI starts a worker thread that
 * downloads and parses a JSON record. The result is posted back to the UI thread, which swaps the
 * spinning loading tip for the message pane or an error state. The fields gamever, item_ud and
 * tipstate decide what showMessage and text_updata display, and the tab and refresh listeners
 * rewrite them before redrawing.
 */
package per.SmallPeaShota.PVZ2Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.inject.HookSelectorActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import per.SmallPea.smali.PVZ2UnZipDialogProgress;

import xiaopitai.pvz$.loadLib;

public class HomeActivity extends Activity {
	/**
	 * Both tables are filled by the constructor and curlib later points at one of them, so a label
	 * added to only one table shows as null text in that language.
	 */
	TextLibrary en = new TextLibrary();
	TextLibrary zh = new TextLibrary();
	LinearLayout it_news;
	LinearLayout it_hot;
	ImageView img_refresh;
	TextView txt_message;
	TextView txt_tip;
	TextView txt_notice;
	TextView txt_curver;
	TextView txt_newver;
	TextView txt_setting;
	TextView txt_speed;
	View img_tip;
	CheckBox check_highfov;
	CheckBox check_hightexturequality;
	Button bt_updata;
	Button bt_startgame;
	ScrollView messagelayout;
	LinearLayout tiplayout;
	RotateAnimation anim_rotate;
	Spinner sp_speed;

	/**
	 * Null while a fetch is pending or after it failed; only refreshNetWorkUI and the UI-thread
	 * callback assign it.
	 */
	GameVersion gamever;
	String url="https://updates.example/version.json";
	TextLibrary curlib;
	String lang="zh";
	/**
	 * 0 means a fetch is in progress and 1 means it failed; text_updata picks the tip text from
	 * it.
	 */
	int tipstate;
	/**
	 * 0 selects the news tab, and any other value selects the hot tab in both TabUIRefresh and
	 * showMessage.
	 */
	int item_ud;
	/**
	 * Indexed by spinner position, so it must stay in the same order as the rates labels in
	 * initUI: position 2 shows "3.0" and yields 3f.
	 */
	float[] speedfactor = new float[]{1.5f,2,3};

	/**
	 * Runs before onCreate, so both tables are complete by the time curlib is chosen.
	 */
	public HomeActivity(){
		en.notice="Notification Center";
		en.news="Notifications";
		en.hot="News";
		en.gamever_get="Fetching notifications...";
		en.gamever_err="Failed to fetch notifications, please check your network connection.";
		en.settings="Settings";
		en.curver="Current Version: ";
		en.newver="Latest Version: ";
		en.vername_err="Unavailable";
		en.highfov="Full Lawn";
		en.hightexturequality="High Resolution";
		en.speedfactor="Speed Factor";
		en.bt_updata="Official Site";
		en.bt_startgame="Start Game";
		en.tip_updata="New version available! Please update via official site.";
		zh.notice="通知中心";
		zh.news="通知内容";
		zh.hot="新版热点";
		zh.gamever_get="获取通知内容中...";
		zh.gamever_err="通知消息获取异常，请正确连接网络";
		zh.curver="当前版本：";
		zh.newver="最新版本：";
		zh.vername_err="无法获取";
		zh.settings="设置";
		zh.highfov="高视角";
		zh.hightexturequality="高画质";
		zh.speedfactor="加速按钮倍速";
		zh.bt_updata="前往官网";
		zh.bt_startgame="开始游戏";
		zh.tip_updata="发现新版本！请前往官网更新！";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize hook
		HookSelectorActivity.initClass();

		//加载libczProject.so（自定义so加载引用的方法）
		loadLib.loadExternalLib(this,"libczProject.so");
		
		//允许内容延伸到刘海区域
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
			// The cutout mode is set before setContentView, so the first layout already extends
			// into the short-edge cutout.
			getWindow().getAttributes().layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;}

		//显示主页面布局：
		setContentView(R.layout.activity_home);

		//布局延伸到状态栏下
		View decorView = getWindow().getDecorView();
		// OR-ing keeps the flags already set and adds layout-fullscreen, so content draws beneath
		// the status bar.
		int option=decorView.getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(option);

		//获取语言
		lang=getLang(getResources().getConfiguration());

		//初始化语言数据
		if("zh".equals(lang)){
			curlib=zh;
		}else{
			curlib=en;}

		// Order matters: initUI reads curlib through text_updata, and refreshNetWorkUI uses views
		// and the animation created in initUI.
		initUI();
		refreshNetWorkUI();
			//加载一些提示方法
		PVZ2UnZipDialogProgress.PVZ2UnzipLoadinglayer(this);
	}
	private void initUI(){
		//设置栏背景
		View settingl =  findViewById(R.id.activity_home_settings);
		// Semi-transparent black ARGB fill with 20 px corners.
		settingl.setBackground(createRoundedRectangle(0xAA000000,20));

		//各标题文字
		txt_notice = (TextView) findViewById(R.id.activity_home_notice);
		img_refresh = (ImageView) findViewById(R.id.activity_home_refresh);
		img_refresh.setOnClickListener(new RefreshClickListener());
			//标题导栏
		it_news = (LinearLayout) findViewById(R.id.activity_home_news);
		it_hot = (LinearLayout) findViewById(R.id.activity_home_hot);
		// Each tab gets its own drawable instance, so each one tracks its own pressed and selected
		// state.
		it_hot.setBackground(createTabButtonStateListDrawable());
		it_news.setBackground(createTabButtonStateListDrawable());
		// item_ud is still 0 here, so the news tab starts selected.
		TabUIRefresh();
				//详细信息文字
		txt_message = (TextView) findViewById(R.id.activity_home_message);
		it_news.setOnClickListener(new NewsTabClickListener());
		it_hot.setOnClickListener(new HotTabClickListener());
		
		//未连接后显示的UI内容
		tiplayout=(LinearLayout) findViewById(R.id.activity_home_tiplayout);
		img_tip = findViewById(R.id.activity_home_tipimg);
		// 0 to 3600 degrees over 5000 ms is ten turns per cycle, about 720 degrees per second,
		// pivoting on the view's centre and repeating forever.
		anim_rotate=new RotateAnimation(0f,3600f,
										Animation.RELATIVE_TO_SELF,
										0.5f,Animation.RELATIVE_TO_SELF,
										0.5f);
		anim_rotate.setDuration(5000);
		anim_rotate.setRepeatCount(Animation.INFINITE);
		anim_rotate.setInterpolator(new LinearInterpolator());
		txt_tip = (TextView) findViewById(R.id.activity_home_tip);

		//连接到网络则显示的UI内容
		messagelayout=(ScrollView) findViewById(R.id.activity_home_messagelayout);
		//设置栏
				txt_curver = (TextView) findViewById(R.id.activity_home_curver);
				txt_newver = (TextView) findViewById(R.id.activity_home_newver);
				txt_setting = (TextView) findViewById(R.id.activity_home_txtsetting);
				check_highfov = (CheckBox) findViewById(R.id.activity_home_check_highfov);
				check_hightexturequality = (CheckBox) findViewById(R.id.activity_home_check_hightexturequality);
				bt_updata 	= (Button) findViewById(R.id.activity_home_updata);
				bt_startgame= (Button) findViewById(R.id.activity_home_startgame);
				bt_updata		.setOnClickListener(new UpdateClickListener());
				bt_startgame	.setOnClickListener(new StartGameClickListener());
				txt_speed		=(TextView)findViewById(R.id.activity_home_speedt);
				sp_speed		=(Spinner)findViewById(R.id.activity_home_speed);
				// Labels must match the order of speedfactor.
				String[] rates=new String[]{"1.5","2.0","3.0"};
				SpeedAdapter adapter_rate=new SpeedAdapter(this, android.R.layout.simple_spinner_item, rates);
				sp_speed.setAdapter(adapter_rate);
			//初始化文本
			text_updata();
	}
	/**
	 * Pushes every label from curlib into the views. The current version falls back to "0" when
	 * the package lookup fails, and the latest version shows vername_err while gamever is null.
	 */
	private void text_updata(){
		txt_notice.setText(curlib.notice);
		((TextView)it_news.getChildAt(0)).setText(curlib.news);
		((TextView)it_hot.getChildAt(0)).setText(curlib.hot);
			//通知内容
		showMessage();
			//通知框
		if(tipstate==0){
			txt_tip.setText(curlib.gamever_get);
		}else{
			txt_tip.setText(curlib.gamever_err);}
			//设置框
		String curver_buff=getVerName();
		if(curver_buff==null){
			curver_buff="0";}
		txt_curver.setText(new StringBuffer().append(curlib.curver).append(curver_buff));
		txt_newver.setText(new StringBuffer().append(curlib.newver).append(gamever==null?curlib.vername_err:gamever.version));
		txt_setting.setText(curlib.settings);
		check_highfov					.setText(curlib.highfov);
		check_hightexturequality		.setText(curlib.hightexturequality);
		txt_speed							.setText(curlib.speedfactor);
		bt_updata							.setText(curlib.bt_updata);
		bt_startgame						.setText(curlib.bt_startgame);
	}
	/**
	 * Selection drives the tab backgrounds. Child 0 of each tab holds its text and child 1 is an
	 * indicator, which is visible only under the active tab.
	 */
	private void TabUIRefresh(){
		if(item_ud==0){
			it_news		.setSelected(true);
			it_hot		.setSelected(false);
			it_news.getChildAt(1).setVisibility(View.VISIBLE);
			it_hot.getChildAt(1).setVisibility(View.INVISIBLE);
		}else{
			it_news		.setSelected(false);
			it_hot		.setSelected(true);
			it_news.getChildAt(1).setVisibility(View.INVISIBLE);
			it_hot.getChildAt(1).setVisibility(View.VISIBLE);}
	}
	/**
	 * Does nothing until a record has arrived. "zh" picks the _zh fields and any other language
	 * picks _en; for example, lang "en" with item_ud 1 shows update_ann_en.
	 */
	private void showMessage(){
		
		String text;
		if(txt_message!=null&&gamever!=null){
			if("zh".equals(lang)){
				if(item_ud==0){
				text = gamever.news_zh;
			}else{
				text = gamever.update_ann_zh;
			}}else{
			if(item_ud==0){
				text = gamever.news_en;
			}else{
				text = gamever.update_ann_en;
			}}
			txt_message.setText(text);
		}
	}
	/**
	 * A StateListDrawable uses the first state set that matches, so pressed is listed ahead of
	 * selected and wins while a selected tab is pressed. The empty set comes last as the fallback.
	 */
	private StateListDrawable createTabButtonStateListDrawable() {
        StateListDrawable drawable = new StateListDrawable();
		// 按下状态的样式
		drawable.addState(new int[] { android.R.attr.state_pressed }, 
						  createRoundedRectangle(0xffeee3cf, 15));
		// 选中状态的样式
		drawable.addState(new int[] { android.R.attr.state_selected }, 
						  createRoundedRectangle(0xffffffff, 15));
		// 默认状态的样式
		drawable.addState(new int[] { }, 
						  createRoundedRectangle(0xfff9f6f1, 15));
		return drawable;}
	private Drawable createRoundedRectangle(int color, float cornerRadius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color); // 设置形状的颜色
		drawable.setCornerRadius(cornerRadius); // 设置圆角半径
		return drawable;}
	private void refreshNetWorkUI(){
		// Clearing gamever makes the update button a no-op and showMessage skip while fetching.
		// Each call starts a new thread, so whichever fetch finishes last sets the final state.
		gamever=null;
		messagelayout.setVisibility(View.GONE);
		tiplayout.setVisibility(View.VISIBLE);
		img_tip.setBackgroundResource(R.drawable.icon_loading);
		img_tip.startAnimation(anim_rotate);
		tipstate=0;
		txt_tip.setText(curlib.gamever_get);
		// Network I/O runs off the main thread, because Android rejects network calls made on it.
		Thread gamever_thread=new Thread(new GameVersionFetchRunnable());
		gamever_thread.start();
	}
	/**
	 * Returns only the language code of the primary locale, using getLocales on N and later and
	 * the older locale field before that. Any Chinese region therefore yields "zh".
	 */
	private String getLang(Configuration config) {
		String res=null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			res= config.getLocales().get(0).getLanguage();
		}else{
			res= config.locale.getLanguage();}
		return res;
	}

		//后台获取版本信息
	class GameVersionFetchRunnable implements Runnable{
		@Override
		public void run() {
			// The fetch runs on this worker thread, and its result, possibly null, is posted back
			// because views may only be touched on the UI thread.
			runOnUiThread(new UiUpdateRunnable(getGameVersionBean()));}
		class UiUpdateRunnable implements Runnable{
			final GameVersion fetched;
			UiUpdateRunnable(GameVersion fetched){
				this.fetched=fetched;}
			@Override
			public void run() {
				// The installed versionName is compared with the remote version by exact string,
				// so any difference raises the toast: "1.2" against "1.2.0" also does.
				gamever=fetched;
				if(gamever!=null){
					messagelayout.setVisibility(View.VISIBLE);
					tiplayout.setVisibility(View.GONE);
					showMessage();
					String hostver=getVerName();
					if(hostver!=null){
						txt_curver.setText(new StringBuffer().append(curlib.curver).append(hostver));
						if(!hostver.equals(gamever.version)){
							showToast(curlib.tip_updata);}}
					txt_newver.setText(new StringBuffer().append(curlib.newver).append(gamever.version));
				}else{
					// Setting tipstate to 1 makes a later text_updata keep showing the error text
					// instead of the fetching text.
					tipstate=1;
					messagelayout.setVisibility(View.GONE);
					tiplayout.setVisibility(View.VISIBLE);
					anim_rotate.cancel();
					img_tip.setBackgroundResource(R.drawable.icon_news);
					txt_newver.setText(new StringBuffer().append(curlib.newver).append(curlib.vername_err));
					txt_tip.setText(curlib.gamever_err);
		}}}}
	class SpeedAdapter extends ArrayAdapter<String>{
		SpeedAdapter(Context context,int textViewResourceId,Object[] objects){
			// The array passed in must really be a String[], or this cast throws
			// ClassCastException.
			super(context, textViewResourceId,(String[])objects);}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only the closed spinner view is restyled, with white text at 15 sp; dropdown rows
			// come from getDropDownView and keep the default style.
			View v= super.getView( position,convertView, parent);
			TextView text = (TextView)v.findViewById(android.R.id.text1);
			text.setTextColor(0xffffffff);
			text.setTextSize(15);
			return v;}}
//点击回调
	class NewsTabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			// The tab index is set first, because both redraw calls read it.
			item_ud=0;
			TabUIRefresh();
			showMessage();
	}}
	class HotTabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			item_ud=1;
			TabUIRefresh();
			showMessage();
	}}
	class RefreshClickListener implements View.OnClickListener{
		@Override
		public void onClick(View p1){refreshNetWorkUI();}}
	class UpdateClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			// Ignored until a record has loaded. After that, a "zh" device opens url and any other
			// language opens eng_url.
			if(gamever==null){
				return;}
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("zh".equals(lang)?gamever.url:gamever.eng_url));
			startActivity(intent);}}
	class StartGameClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			try {
				// Set hook and mode settings before starting the game
				boolean lawnMode = check_highfov.isChecked();
				boolean highResolutionMode = check_hightexturequality.isChecked();
				HookSelectorActivity.setHookEnabled(lawnMode);
				HookSelectorActivity.setHighResolutionEnabled(highResolutionMode);
				// The spinner position maps straight into speedfactor, so position 0 gives 1.5f.
				HookSelectorActivity.setSpeedMultiplier(speedfactor[sp_speed.getSelectedItemPosition()]);
				// Start game
				Intent intent = new Intent(HomeActivity.this, Class.forName("com.valvizo.PvZ2.PvZ2GameActivity"));
				startActivity(intent);
				finish(); // Close HomeActivity after starting the game
				// Called right after startActivity and finish so the switch fades instead of using
				// the default transition.
				overridePendingTransition(
					android.R.anim.fade_in,
					android.R.anim.fade_out);
			} catch (ClassNotFoundException e) {}
		}}

//一些设备信息get方法
	private String getVerName(){
		// Null when the package lookup throws; versionName itself may also be null.
		String res=null;
		try{
			PackageInfo hostinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			res = hostinfo.versionName;
		}catch (PackageManager.NameNotFoundException e){}
		return res;
	}
	private void showToast(String msg){//方法：显示toast
		Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	}

// 获取远端版本实例(返回null为连接失败)
	private GameVersion getGameVersionBean(){
		// Returns null on any failure, such as a connection error, a read error or malformed JSON,
		// and the caller treats null as the offline state.
		GameVersion res=null;
		try{
			URL url_ =new URL(url) ;
			URLConnection conn = url_.openConnection();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BufferedOutputStream bos2=new BufferedOutputStream(bos);

			int realsize=0;
			// Reads in 1 MiB chunks until read returns -1.
			int bluesize=1024*1024;
			byte[] buff=new byte[bluesize];

			try{
			while((realsize=bis.read(buff,0,bluesize))!=-1){
				bos2.write(buff, 0, realsize);}
			}finally{
			// The input stream closes even if a read throws. bos2.close then flushes the buffered
			// tail into bos, so bytes written after the last flush would otherwise be missing from
			// toByteArray.
			bis.close();}
			bos2.close();

			byte[] bytes=bos.toByteArray();
			// Decodes with the platform default charset.
			String jsonbuff=new String(bytes);

			// JSONObject throws on malformed text, and the outer catch turns that into a null
			// result.
			res = new GameVersion(new JSONObject(jsonbuff));

		}catch(Exception e){}
		return res;}

//数据类
	public static class TextLibrary{
		/**
		 * One instance per language, holding every UI label that text_updata and the callbacks
		 * display.
		 */
		public String notice;
		public String news;
		public String hot;
		public String gamever_get;
		public String gamever_err;
		public String curver;
		public String newver;
		public String vername_err;
		public String settings;
		public String highfov;
		public String hightexturequality;
		public String speedfactor;
		public String bt_updata;
		public String bt_startgame;
		public String tip_updata;
	}	
	public static class GameVersion{
		public String version;
		public String url;
		public String eng_url;
		public String news_zh;
		public String news_en;
		public String update_ann_zh;
		public String update_ann_en;
		public GameVersion(JSONObject jsonObject){
			// optString does not throw on missing keys, so a record lacking some fields still
			// builds.
			version=jsonObject.optString("version");
			url=jsonObject.optString("url");
			eng_url=jsonObject.optString("eng_url");
			news_zh=jsonObject.optString("news_zh");
			news_en=jsonObject.optString("news_en");
			update_ann_zh=jsonObject.optString("update_ann_zh");
			update_ann_en=jsonObject.optString("update_ann_en");}}}
