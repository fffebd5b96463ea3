/*
 * Demo screen that drives the game SDK by hand. onCreate inflates a layout of buttons, routes
 * every click to onClick, and initializes ZSwanCore with a listener whose callbacks mostly just
 * print the result; a successful login or account change also shows the floating view, and a
 * successful init stores the isexit flag. onClick turns each button into one SDK call, using fixed
 * sample pay and role maps, with sendinfo supplying the shared role fields. The overridden
 * lifecycle, activity-result, new-intent, focus and configuration methods each call the superclass
 * first and then forward to the ZSwanCore singleton, and the back key asks it to exit.
 */
package com.dravovo.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.demo.muzhi.R;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
	View main;
	/**
	 * Set only inside a successful InitCallback. Until then it stays false, so the logout button
	 * only logs, both before init succeeds and when the SDK reports false.
	 */
	private boolean isexit = false;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		main = LayoutInflater.from(MainActivity.this).inflate(R.layout.zhongshang_sdk_main, null);
		setContentView(main);
		// The login button's id is resolved by name at run time through OutilTool rather than
		// R.id, but onClick matches it against R.id.loginBtn, so both lookups must yield the same
		// id or login clicks are ignored.
		findViewById(OutilTool.getIdByName("loginBtn", "id", this.getPackageName(), this)).setOnClickListener(this);
		findViewById(R.id.payBtn).setOnClickListener(this);
		findViewById(R.id.logoutBtn).setOnClickListener(this);
		findViewById(R.id.loginserver).setOnClickListener(this);
		findViewById(R.id.logincreate).setOnClickListener(this);
		findViewById(R.id.loginRoleLevel).setOnClickListener(this);
		findViewById(R.id.loginRoleInfo).setOnClickListener(this);
		findViewById(R.id.changeAccountBtn).setOnClickListener(this);
		findViewById(R.id.loginServerBefore).setOnClickListener(this);
		findViewById(R.id.entryGameView).setOnClickListener(this);
		findViewById(R.id.logoutaccount).setOnClickListener(this);

		// In every callback of this listener, type 1 is handled as success and any other value as
		// failure.
		ZSwanCore.getInstance().init(this, "",new TgPlatFormListener() {
			
			@Override
			public void payCallback(int type, Bundle arg1) {
				switch(type){
				case 1:
					System.out.println("支付成功");
					break;
				default:
					System.out.println("支付失败");
					break;
				}
			}
			
			@Override
			public void LoginCallback(int type, Bundle arg1) {
				switch(type){
				case 1:
					System.out.println("登陆成功");
					// Login success shows the floating view, and ChangeAccountCallback does the
					// same, so it reappears after an account switch too.
					ZSwanCore.getInstance().showFolatcent();
					break;
				default:
					System.out.println("登陆失败");
					break;
				}
			}
			
			@Override
			public void LoginOutCallback(int type, Bundle arg1) {
				switch(type){
				case 1:
					System.out.println("注销成功");
					break;
				default:
					System.out.println("注销失败");
					break;
				}
			}

			@Override
			public void InitCallback(int type, Bundle bundle) {
				switch(type){
				case 1:
					System.out.println("初始化成功");
					// The bundle is read only on success. Its isexit value later decides whether
					// the logout button calls exitGame.
					isexit = bundle.getBoolean("isexit");
					break;
				default:
					System.out.println("初始化失败");
					break;
				}
			}

			@Override
			public void ChangeAccountCallback(int type, Bundle bundle) {
				switch(type){
				case 1:
					ZSwanCore.getInstance().showFolatcent();
					System.out.println("切换账号成功");
					break;
				default:
					System.out.println("切换账号失败");
					break;
				}
			}

			@Override
			public void ExitCallback(int type, Bundle bundle) {
				switch(type){
				case 1:
					System.out.println("退出成功");
					break;
				default:
					System.out.println("退出失败");
					break;
				}
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.loginBtn:
            ZSwanCore.getInstance().login(this);
			break;
		case R.id.logoutBtn:
			System.out.println("logoutBtnlogoutBtn");
			// exitGame runs only if init succeeded and reported isexit true.
			if(isexit)
			ZSwanCore.getInstance().exitGame(this);
			break;
		case R.id.changeAccountBtn:
			ZSwanCore.getInstance().changeAccount(this);
			break;
		case R.id.payBtn:
			HashMap<String,String> payInfo = new HashMap<String, String>();
			// The current millisecond time becomes the order id, so two clicks at least a
			// millisecond apart send different orders. The other fields are fixed sample values.
			payInfo.put("gameOrder",System.currentTimeMillis()+"");
			payInfo.put("server", "1");
			payInfo.put("money", "1");
			payInfo.put("goodsId", "1");
			payInfo.put("goodName", "钻石");
			payInfo.put("gooddescribe", "钻石");
			payInfo.put("goodsNum", "1");
			payInfo.put("roleLevel", "2");
			payInfo.put("rolename", "小李");
			payInfo.put("roleid", "1");
			payInfo.put("serverName", "1");
			payInfo.put("pext", "");
			payInfo.put("vipLevel", "1");
			ZSwanCore.getInstance().pay(this, payInfo);
			break;
		case R.id.logoutaccount:
            ZSwanCore.getInstance().zhuxiao(this);
            break;
		// The four role events each get a fresh map from sendinfo, whereas loginServerBefore below
		// sends only a serverId.
		case R.id.loginRoleLevel:
			ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel",sendinfo());
			break;
		case R.id.loginserver:
			ZSwanCore.getInstance().sendInfoAboutGame("loginServer",sendinfo());
			break;
		case R.id.logincreate:
			ZSwanCore.getInstance().sendInfoAboutGame("createRoleInfo",sendinfo());
			break;
		case R.id.loginServerBefore:
			HashMap<String,String> beforeLoginServerInfo = new HashMap<String, String>();
	    	beforeLoginServerInfo.put("serverId","1");
			ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore",beforeLoginServerInfo);
			break;
		case R.id.entryGameView:
			ZSwanCore.getInstance().sendInfoAboutGame("enterGameView",sendinfo());
			break;
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		ZSwanCore.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ZSwanCore.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ZSwanCore.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ZSwanCore.getInstance().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		ZSwanCore.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZSwanCore.getInstance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZSwanCore.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZSwanCore.getInstance().onConfigurationChanged(newConfig);
	}
    /**
     * Builds a new map on each call, so events never share one. Its keys are the same ones
     * SDKManager.statisticsReq fills from game JSON.
     */
    private HashMap<String,String> sendinfo(){
    	HashMap<String,String> statInfo = new HashMap<String,String>();
    	statInfo.put("serverId","1");
		statInfo.put("serverName","1");
		statInfo.put("roleid", "1");
		statInfo.put("rolename", "小李");
		statInfo.put("roleLevel", "2");
		statInfo.put("roleCTime", "1477895887");//角色创建时间请注意时间戳
		statInfo.put("roleLevelMTime", "1477895887");//角色等级变化时间;
		statInfo.put("vip", "1");
		return statInfo;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is turned into exitGame and reported as
		// consumed by returning true, so the superclass does not handle it. Held-key repeats and
		// all other keys go to the superclass, whose result is returned.
		boolean isEaten = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
			ZSwanCore.getInstance().exitGame(this);
        }
        else
        {
        	isEaten = super.onKeyDown(keyCode, event);
        }
        return isEaten;
	}
}
