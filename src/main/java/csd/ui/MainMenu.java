/*
 * Main menu activity that puts all four menu buttons behind a server update check. onCreate reads
 * the app's version name and calls loadUpdateInfo(0), and each button calls it with its own view
 * id, which is kept in pendingAction. loadUpdateInfo shows a spinner and runs
 * AppUpdateDao.GetUpdateInfo on a worker thread. handler then receives the UpdateResult on the UI
 * thread, with that id in msg.what. From there handler either shows the mandatory update dialog
 * and latches updateAvailable, checks the update notice flag on startup, or opens the screen for
 * the clicked button using the member id cached in the "information" preferences.
 */
package csd.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.mobstat.StatActivity;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.ApkUpdater;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;

import csd.dao.AppUpdateDao;
import csd.model.UpdateResult;

/**
 * 系统首页选项界面
 */

public class MainMenu extends StatActivity {

	/**
	 * None of the four menu buttons navigates directly: each click only records its id through
	 * loadUpdateInfo, and navigation happens later in handler.
	 */
	ImageButton yudingButton;
	ImageButton centerButton;
	ImageButton saddrButton;
	ImageButton yhButton;
	ImageView footImage;
	ProgressDialog progressDialog;
	AlertDialog.Builder updateDialogBuilder;

	int pendingAction = 0; // 正要执行的操作，0 为启动时的检测，其余为所点按钮的 id
	String appVersion = ""; // 应用程序的本地版本信息
	boolean updateAvailable = false; // 是否有新版本需要更新
	String updateMessage = "应用版本太低，请更新到最新版本使用!"; // 版本的详细更新说明。
	Thread loadThread = null; // 异步加载线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.index);

		initViews();

		try {
			// If the package lookup throws, "0.0" is sent to the update check as the local
			// version.
			appVersion = getVersionName(getApplicationContext());
		} catch (Exception ex) {
			appVersion = "0.0";
		}

		// 首先检测版本号是否有更新
		loadUpdateInfo(0);
	}

	/**
	 * 初始化窗体控件
	 */
	private void initViews() {
		new ActivityHelper(this);

		yudingButton = (ImageButton) findViewById(R.id.m_btnyuding);
		centerButton = (ImageButton) findViewById(R.id.m_center);
		saddrButton = (ImageButton) findViewById(R.id.m_saddr);
		yhButton = (ImageButton) findViewById(R.id.m_yh);
		footImage = (ImageView) findViewById(R.id.foot_rel);

		// All four listeners share one path, so every click waits for a fresh update check unless
		// a mandatory update has already been seen.
		yudingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadUpdateInfo(R.id.m_btnyuding);
			}
		});

		centerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadUpdateInfo(R.id.m_center);
			}
		});

		saddrButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadUpdateInfo(R.id.m_saddr);
			}
		});

		yhButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadUpdateInfo(R.id.m_yh);
			}
		});
	}

	/**
	 * 基于更新应用的弹出对话框
	 */
	private void showUpdateDialog() {
		// 显示提示框，让用户选择是否进行软件的更新。
		updateDialogBuilder = new AlertDialog.Builder(this);
		updateDialogBuilder.setMessage(updateMessage);
		updateDialogBuilder.setTitle("提示");
		// Not cancelable, so the user has to pick one of the two buttons; choosing 取消 only closes
		// the dialog, and the pending button action is not carried out.
		updateDialogBuilder.setCancelable(false);
		updateDialogBuilder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						startUpdate();
					}
				});
		updateDialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		updateDialogBuilder.show();
	}

	/**
	 * 执行更新选择
	 */
	private void startUpdate() {
		// 下载新版本的安装包。
		ApkUpdater up = new ApkUpdater(this, 1);
		// The actual download is left to ApkUpdater; this activity keeps no reference to it.
		up.downLoadApk();
	}

	/**
	 * 显示后台加载状态的提示信息
	 */
	private void showLoadingDialog() {
		// The dialog is created once and reused. handler dismisses this same instance, which
		// exists by then because it is shown before the worker thread starts.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, R.style.dialog);
		}

		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("系统加载信息中，请等待...");
		progressDialog.setIcon(android.R.drawable.ic_dialog_map);
		progressDialog.show();
	}

	/**
	 * 显示加载图标，异步加载远程信息
	 * 
	 * @param id
	 *            指定當前要执行的命令
	 */
	private void loadUpdateInfo(int id) {
		// Stored before any branch so handler can tell which button started the load; 0 means the
		// startup check.
		pendingAction = id;
		if (!NetworkUtil.hasNetWork(this)) {
			if (id != 0) // 如果不是开机检测到没有网络，则给出提示。
				DialogUtil.AlertDialog("您的手机还没有连接到网络，无法为您加载信息!", this);
		} else {
			// Once a mandatory update has been seen, updateAvailable stays true for this activity,
			// and every later click reopens the update dialog without querying again; the network
			// check above still runs first.
			if (updateAvailable) {
				showUpdateDialog();
			} else {
				showLoadingDialog();
				loadThread = new Thread(new Runnable() {
					public void run() {
						try {
							// Runs off the UI thread. If GetUpdateInfo throws, an empty message
							// still closes the loading dialog.
							UpdateResult Rest = AppUpdateDao.GetUpdateInfo(
									appVersion);
							Message msg = new Message();
							msg.obj = Rest;
							// what carries the value of pendingAction at send time, letting
							// handler route the result to the clicked button.
							msg.what = pendingAction;
							handler.sendMessage(msg);
						} catch (Exception ex) {
							Log.e("这里异常了:", "异常信息:" + ex.getMessage());
							handler.sendEmptyMessage(pendingAction);
						}
					}
				});

				loadThread.start();
			}
		}
	}

	/**
	 * 声明更新命令接口处理器
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Every message comes from a load that first called showLoadingDialog, so
			// progressDialog is non-null here.
			progressDialog.dismiss();

			// 如果此时没有获得任何信息。
			if (msg.obj == null && msg.what != 0) {
				DialogUtil
						.AlertDialog("加载网络信息失败，请检查网络是否可用!", MainMenu.this);
			} else if (msg.obj == null) {
				DialogUtil.AlertDialog("加载网络信息失败，请查件网络是否可用!",
						MainMenu.this);
			} else {
				UpdateResult result = (UpdateResult) msg.obj;
				// IsMust == 1 wins over every other field: the update dialog is shown and the
				// chosen button's screen is not opened.
				if (result.IsMust == 1) {
					// 表明有程序更新的处理
					updateAvailable = true; // 表示有程序的更新通知
					updateMessage = result.Msg;

					// 将 IsUpdate 标记置为 0。
					SharedPreferences sharedata = getSharedPreferences(
							"information", MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedata.edit();
					// Writing "0" means a later checkUpdateNotice call creates ApkUpdater, since
					// that method acts only when IsUpdate reads "0".
					edit.putString("IsUpdate", "0");
					edit.commit();

					showUpdateDialog(); // 显示更新提示信息
				} else if (result.IsUpdate == 1 && msg.what == 0) {
					updateAvailable = false;
					
					checkUpdateNotice(); // 检测更新通告
				} else {
					updateAvailable = false;

					// 检测到有网络的情况下才去检测用户的登录信息
					SharedPreferences share = getSharedPreferences(
							"information", MODE_PRIVATE);
					// A missing MId gives -1, and both member-only cases below treat any value
					// under 1 as not logged in and open M_LoginActivity.
					int memberid = Integer.parseInt(share.getString("MId", "-1"));// 获取用户缓存;
					switch (msg.what) {
					case R.id.m_btnyuding:
						Intent it = new Intent(MainMenu.this,
								CityTimeActivity.class);
						startIntent(it);
						break;
					case R.id.m_center:
						Intent in = new Intent();
						if (memberid == -1||memberid<1) {
							in.setClass(MainMenu.this,
									M_LoginActivity.class);
						} else {
							in.setClass(MainMenu.this,M_MemberCenterGridActivity.class);
						}
						startIntent(in);
						break;
					case R.id.m_saddr:
						ActivityNavigator.startActivity(MainMenu.this, Services.class);
						break;
					case R.id.m_yh:
						Intent in1 = new Intent();
						if (memberid <1) {
							in1.setClass(MainMenu.this,
									M_LoginActivity.class);
							// Only this login route carries the LoginTypeID extra.
							in1.putExtra("LoginTypeID", "2");
						} else {
							in1.setClass(MainMenu.this, M_MyOrderActivity.class);
							// For a logged-in member the order list opens with orderstateid "1"
							// and empty time filters.
							Bundle orderSearch = new Bundle();
							orderSearch.putString("orderstateid", "1");
							orderSearch.putString("getcartime", "");
							orderSearch.putString("returncartime", "");

							in1.putExtras(orderSearch);
						}
						startIntent(in1);
						break;
					// what 0 (startup with no mandatory update and no notice branch) and any
					// unknown id land here and open nothing.
					default:
						break;
					}
				}
			}

		}

	};

	/**
	 * 计算应用的版本号
	 */
	private String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		// Reads versionName of this app's own package; NameNotFoundException propagates to
		// onCreate, which substitutes "0.0".
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);

		String version = packInfo.versionName;

		return version;

	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 检测版本号是否需要更新通告
	 */
	private void checkUpdateNotice() {
		// 获取用户缓存;
		SharedPreferences sharedata = getSharedPreferences("information", MODE_PRIVATE);
		// A missing key counts as "0", so a first run with no stored flag also creates ApkUpdater
		// here.
		String IsUpdate = sharedata.getString("IsUpdate", "0");
		if (IsUpdate.equals("0")) {
			new ApkUpdater(this);
		}
	}

	/**
	 * 转向固定的视图界面
	 */
	private void startIntent(Intent it) {
		MainMenu.this.startActivity(it);
	}

}
