/*
 * Runs the home screen: it shows a looping banner pager, a vertically scrolling notice line, a
 * city label, a call button and four navigation buttons. On creation it reads the package version
 * code, reports the app open to a tracking SDK and runs a silent update check. It then starts
 * three Volley requests for notices, banners and the city list, and asks a location helper for the
 * current city. Every button click goes through OnClickButton, which fetches update info on a
 * worker thread and posts it to myHandler. myHandler then forces or offers an update, or opens the
 * screen for the clicked view id; id 0 stands for the start-up check. Three handlers drive the
 * city lookup, the banner auto-advance and the notice animation on the main thread.
 */
package csd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.renrovel.apptrack.AppTrack_1996;

import csd.bean.ActivityBean;
import csd.bean.Activity_;
import csd.bean.Adver;
import csd.bean.AdverBean;
import csd.bean.City;
import csd.bean.CityBean;
import csd.common.AppNetOperator;
import csd.common.UI;
import csd.common.Update;
import csd.dao.AppUpdateDao;
import csd.dao.LogoSourceDao;
import csd.model.UpdateResult;
import csd.utils.MyCustomRequest;
import csd.utils.MyImageCache;
import csd.utils.MyShowDialgo;
import csd.utils.MyShowDialgo.PositiviClickListener;
import csd.utils.PositionUtis;
import csd.utils.PositionUtis.PostionListener;
import csd.utils.ShowToask;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener {

	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	/**
	 * Raw ViewPager position, not a list index; it is taken modulo imgList.size() wherever an
	 * image or dot is needed.
	 */
	private int currentPos = 0;
	private final static int DELAY_TIME = 2000;
	private final static int WHAT_NEWS_AUTO_RUN = 1;
	private final static int WHAT_NEWS_AUTO_ACT = 2;
	private final static int ACT_TIME = 1500;//轮播时间间隔
	/**
	 * Distance in pixels a notice title travels before the next one replaces it; set to 25 dp in
	 * activityTast.
	 */
	private int padingMax;
	private List<ImageView> imgList = new ArrayList<ImageView>();// 此集合中包含优惠活动图片
	private RelativeLayout btnYd, btnCenter, btnFavorable, btnRecharge;//车速报名i,用户中心，在线预定，优惠活动
	private ImageView btnCall;// 电话press-book
	private ImageButton btnTopDowlg;

	/**
	 * Set by myHandler when the server demands an update; while true, every network-enabled click
	 * shows the forced-update dialog instead of fetching.
	 */
	private boolean isMustUpdate = false;
	private String updateMsg = "应用版本太低，请更新到最新版本使用!";
	private String VersionId = "";
	private Thread th = null;
	private AlertDialog.Builder alt;
	private ProgressDialog dialog;
	/**
	 * View id of the latest click, or 0 for the start-up check; the worker thread echoes it back
	 * as Message.what.
	 */
	private int clickid;

	private List<AdverBean> data = new ArrayList<AdverBean>();
	private RequestQueue queue;// // 请求队列
	private String cName = "上海";// 当前城市名称
	private double clatitude = 0.00;
	private double clongitude = 0.00;
	/**
	 * Default city id paired with the default name; cityhand replaces it when the located name
	 * matches a listed city.
	 */
	private int cID = 1;
	private boolean poifalg = false;
	private TextView tvActivity;
	private List<ActivityBean> listActivBean = new ArrayList<ActivityBean>();

	private static final int REQUEST_CODE = 1;
	private TextView CityName;
	/**
	 * Current top padding of tvActivity, stepped by handlerACT between -padingMax and padingMax.
	 */
	private int padinn = 0;
	private SharedPreferences sPreferences;
	private LinearLayout llPoints;
	private List<View> pointList;
	/**
	 * Which notice title is shown; wraps to 0 at the end of listActivBean.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Views must be bound before registerListener and the request callbacks use them.
		findView();

		try {
			// The package lookup can throw, in which case "0.0" is reported to tracking and the
			// update service.
			VersionId = getVersionName(MainActivity.this.getApplicationContext());
		} catch (Exception e) {
			VersionId = "0.0";
		}

		// Runs after VersionId is set because it passes the version to the tracker.
		InitTrack();
		registerListener();
		// Id 0 makes this the silent start-up check: no progress dialog and no "no network" alert.
		OnClickButton(0);
		initTast();

	}

	// ------------------------------------------------------
	private void InitTrack() {
		// 设置AppTrack是否输出Log日志(可选)
		// 将此项设置为false,将会关闭SDK输出日志,避免无谓的日志输出
		AppTrack_1996.setShowLog(true);

		// 设置App版本号(可选)
		AppTrack_1996.setOzAppVer(VersionId);

		// 设置自定义渠道名(可选)
		AppTrack_1996.setOzChannel("官网");

		// 设置自定义参数(可选)
		AppTrack_1996.setOzSysPara("appName=车速递租车");

		// 设置终端来源(可选)
		AppTrack_1996.setOzSource("Android手机");

		// 启动AppTrack
		AppTrack_1996.countAppOpen(this);

	}

	private void initTast() {
		// The queue must exist before the three request methods add to it.
		queue = Volley.newRequestQueue(this);
		showDialog();
		activityTast();
		adverTast();
		// Writes the default city and coordinates first, so the preferences hold values before
		// location answers.
		initPreferences(false);
		Position();
		dialog.dismiss();
	}

	/**
	 * Stores the same name and id under both the located and chosen keys, so the located city also
	 * counts as the chosen one; commit writes synchronously.
	 */
	private void initPreferences(boolean flag) {
		sPreferences = getSharedPreferences("City", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString("CtiyPosi", cName);
		editor.putString("Ctiychos", cName);
		editor.putString("CidPosi", "" + cID);
		editor.putString("Cidchos", "" + cID);
		editor.putString("Clatitude", "" + clatitude);
		editor.putString("Clongitude", "" + clongitude);
		editor.putBoolean("Cpoifalg", poifalg);
		editor.commit();

		sPreferences = getSharedPreferences("City", Context.MODE_PRIVATE);
	}

	// 定位
	private void Position() {
		// 定位
		PositionUtis position = new PositionUtis();
		position.setListener(new PostionListener() {

			@Override
			public void onRests(String name, double latitude,
					double longitude) {
				// cName must be set before cityTask, because cityhand compares the returned list
				// against it.
				cName = name;
				cityTask();
				clatitude = latitude;
				clongitude = longitude;
				poifalg = true;// 位置定位成功
				CityName.setText(cName);
			}
		});
		position.startPostion(this);

	}

	/**
	 * Fetches the supported city list; a non-empty reply is stored and handed to cityhand, and a
	 * failure only shows a toast.
	 */
	private void cityTask() {
		// 判断城市列表中是否包含当前城市
		String url = "http://203.0.113.10:8090/API/APPOrder/getCityForPY?access_token=YOUR_ACCESS_TOKEN";
		queue = Volley.newRequestQueue(this);
		Listener<City> listener = new Listener<City>() {
			@Override
			public void onResponse(City city) {
				if (city.getData().size() > 0) {
					listCityBean = city.getData();
					cityhand.sendEmptyMessage(1);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToask.show(MainActivity.this, "请检查网络设置");
			}
		};
		MyCustomRequest<City> request = new MyCustomRequest<City>(url,
				listener, errorListener, City.class);
		queue.add(request);
	}

	// 获取城市列表中的城市
	private List<CityBean> listCityBean = new ArrayList<CityBean>();// 此集合中包含城市列表
	Handler cityhand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Linear search for an exact name match; the first match sets cID and rewrites the
			// preferences, and no match leaves both unchanged.
			if (msg.what == 1) {
				for (int i = 0; i < listCityBean.size(); i++) {
					if (cName.equals(listCityBean.get(i).getCityName())) {
						cID = listCityBean.get(i).getCityId();
						initPreferences(true);
						return;
					}
				}
			}
		}
	};

	/**
	 * Fetches banners and builds one NetworkImageView per entry; each click opens HomeDataActivity
	 * with that banner's href, found by the index captured in j.
	 */
	private void adverTast() {
		String url = "http://203.0.113.10:8090/API/APPOrder/GetWZBanner?access_token=YOUR_ACCESS_TOKEN";
		Listener<Adver> listener = new Listener<Adver>() {
			@Override
			public void onResponse(final Adver res) {
				if (res.getData() != null && res.getData().size() > 0) {
					data = res.getData();
					ImageLoader loader = new ImageLoader(queue,
							MyImageCache.getInstance());
					for (int i = 0; i < res.getData().size(); i++) {
						final int j = i;
						NetworkImageView image = new NetworkImageView(
								MainActivity.this);
						image.setImageUrl(res.getData().get(i).getImgsrc(),
								loader);
						image.setErrorImageResId(R.drawable.avder_defaul);
						image.setDefaultImageResId(R.drawable.avder_defaul);
						image.setScaleType(ScaleType.FIT_XY);
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MainActivity.this,
										HomeDataActivity.class);
								intent.putExtra("urlImageData", data.get(j)
										.getHref());
								startActivity(intent);
							}
						});
						imgList.add(image);
					}
					// 如果为1个或2个时： 对数据进行复制, 补足4个
					if (imgList.size() <= 2) {
						// Pads the list to four views by cycling through the data. With one
						// banner, i runs 0..2 and j is always 0, giving four copies; with two
						// banners, j is 0 then 1.
						for (int i = 0; i < 4 - res.getData().size(); i++) {
							final int j = i % res.getData().size();
							NetworkImageView image = new NetworkImageView(
									MainActivity.this);
							image.setImageUrl(res.getData().get(j).getImgsrc(),loader);
							image.setErrorImageResId(R.drawable.avder_defaul);
							image.setScaleType(ScaleType.FIT_XY);
							image.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											MainActivity.this,
											HomeDataActivity.class);
									intent.putExtra("urlImageData", data.get(j)
											.getHref());
									startActivity(intent);
								}
							});
							imgList.add(image);
						}
						// 当集合中有三条数据时 ： 只复制第一条
					} else if (imgList.size() == 3) {
						// Three banners get one extra copy of the first, so the looping pager
						// always has at least four views.
						NetworkImageView image = new NetworkImageView(
								MainActivity.this);
						image.setImageUrl(res.getData().get(0).getImgsrc(),
								loader);
						image.setErrorImageResId(R.drawable.avder_defaul);
						image.setScaleType(ScaleType.FIT_XY);
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MainActivity.this,
										HomeDataActivity.class);
								intent.putExtra("urlImageData", data.get(0)
										.getHref());
								startActivity(intent);
							}
						});
						imgList.add(image);
					}
					// Built only after imgList is filled, because the dots and the adapter divide
					// by its size.
					initDataVpager();
				}
			}

		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToask.show(MainActivity.this, "请检查网络设施");
			}
		};
		MyCustomRequest<Adver> request = new MyCustomRequest<Adver>(url,
				listener, errorListener, Adver.class);
		queue.add(request);
	}

	//轮播数显
	private void activityTast() {
		// Fetches notice titles; on a non-empty reply it shows the first title and starts
		// handlerACT after ACT_TIME.
		String url = "http://203.0.113.10:8090/API/APPOrder/GetNotice?access_token=YOUR_ACCESS_TOKEN";
		Listener<Activity_> listener = new Listener<Activity_>() {
			@Override
			public void onResponse(final Activity_ res) {
				if (res != null && res.getData() != null
						&& res.getData().size() > 0) {
					listActivBean = res.getData();
					int w = MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED);
					int h = MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED);
					tvActivity.measure(w, h);
					// Converts 25 dp to pixels with dip2px so the scroll distance scales with
					// screen density.
					padingMax = dip2px(MainActivity.this, 25);
					tvActivity.setText(listActivBean.get(0).getTitle());
					handlerACT.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_ACT,
							ACT_TIME);
				}
			}

		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToask.show(MainActivity.this, "请检查网络设置");
			}
		};
		MyCustomRequest<Activity_> request = new MyCustomRequest<Activity_>(url,
				listener, errorListener, Activity_.class);
		queue.add(request);
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 25 dp at density 2.0 gives 50.5, truncated to
		// 50.
		return (int) (dpValue * scale + 0.5f);
	}

	private void registerListener() {
		btnYd.setOnClickListener(this);
		btnCenter.setOnClickListener(this);
		btnFavorable.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
		// Asks for confirmation before starting a direct call; ACTION_CALL needs the CALL_PHONE
		// permission.
		btnCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyShowDialgo myShowDialgo = new MyShowDialgo();
				myShowDialgo.setPositiveListener(new PositiviClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:4000000000"));
						startActivity(intent);
					}
				});
				myShowDialgo.showNegative(MainActivity.this, "是否拨打客服",
						"温馨提示");
			}
		});
		btnTopDowlg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						CityChooseActivity.class);
				// The picker's answer comes back in onActivityResult under REQUEST_CODE.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 任务中转站
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// The name is taken only when the picker sets "flag"; otherwise the label is redrawn
			// with the current cName. The city preferences are not rewritten here.
			boolean flag = data.getBooleanExtra("flag", false);
			if (flag) {
				cName = data.getStringExtra("chosName");
			}
			CityName.setText(cName);
		}

	}

	private void initDataVpager() {
		// Resets to position 0 so the first image and the first dot start out selected.
		currentPos = 0;
		// 将点加入到ll容器中
		initPoints();
		vpageRegiset();
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// 默认选中
		viewPager.setCurrentItem(currentPos, false);
		// 发送延迟的消息
		handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
	}

	private void vpageRegiset() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the dot of the old position, then marks the new one; currentPos stays a
				// raw position.
				int pos = position % imgList.size();
				// 让原来选中的点变为未选中
				pointList.get(currentPos % imgList.size()).setEnabled(false);
				// 点对应的位置为选中
				pointList.get(pos).setEnabled(true);
				// 记录新位置
				currentPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is idle and 1 is dragging. Auto-advance stops while the user drags and
				// restarts once the pager is idle. The hasMessages checks keep a single timer
				// pending, and the settling state is ignored.
				switch (state) {
				case 0:// 空闲

					// 发消息处理自动滑动的方法
					if (!handler.hasMessages(WHAT_NEWS_AUTO_RUN)) {
						handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN,
								DELAY_TIME);
					}

					break;
				case 1:// 滑动

					// 移除消息
					if (handler.hasMessages(WHAT_NEWS_AUTO_RUN)) {
						handler.removeMessages(WHAT_NEWS_AUTO_RUN);
					}
					break;

				}
			}
		});

	}

	/**
	 * 描述:添加小点
	 * 
	 */
	private void initPoints() {
		// One 25×25 px dot per view in imgList, padded copies included, so a single banner shows
		// four dots.
		pointList = new ArrayList<View>();
		for (int i = 0; i < imgList.size(); i++) {
			// 创建对象 , 不要操作llPoints
			View point = new View(this);
			// 设置参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
			// 布局的左右边距
			params.leftMargin = 4;
			params.rightMargin = 2;
			point.setLayoutParams(params);
			// 设置背景选择器
			point.setBackgroundResource(R.drawable.selector_point);
			// 计算对应的位置
			int pos = currentPos % imgList.size();
			// 判断当前索引是否与i值相等 如果相等 设置为选中
			if (i == pos) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			// 将小点加入到集合中
			pointList.add(point);
			// 将对象加入到ll布局
			llPoints.addView(point);
		}
	}

	// 初始化展示的图片
	private void initImgs() {
		// 准备数据
		int[] resId = new int[] { R.drawable.adver, R.drawable.yuandanact,
				R.drawable.chunjieact, R.drawable.xrlyz };
		// 将图片加入到集中
		imgList = new ArrayList<ImageView>();
		// Replaces imgList with a fresh list of four bundled drawables; FIT_XY, set last, is the
		// scale type that applies.
		for (int i = 0; i < resId.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			iv.setLayoutParams(params);
			iv.setImageResource(resId[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imgList.add(iv);
		}
	}

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		btnYd = (RelativeLayout) findViewById(R.id.btn_yd);
		btnCenter = (RelativeLayout) findViewById(R.id.btn_center);
		btnFavorable = (RelativeLayout) findViewById(R.id.btn_favorable);
		btnRecharge = (RelativeLayout) findViewById(R.id.btn_recharge);
		tvActivity = (TextView) findViewById(R.id.tv_activiry);
		CityName = (TextView) findViewById(R.id.Text_top_ctiy);
		btnTopDowlg = (ImageButton) findViewById(R.id.btn_top_dowlg);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);
		btnCall = (ImageView) findViewById(R.id.btn_call_phone);
	}

	@Override
	public void onClick(View v) {
		OnClickButton(v.getId());
	}

	// 启用线程访问主线程， 防止卡顿情况生成
	Handler myHandler = new Handler() {
		// Runs on the main thread. A non-zero what means a click, so the progress dialog shown by
		// OnClickButton is closed. A null obj means the worker's fetch threw.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0) {
				dialog.dismiss();
			}
			if (msg.obj == null && msg.what != 0) {
				UI.AlertDialog("加载网络信息失败，请检查网络是否可用!", MainActivity.this);
				return;
			} else if (msg.obj == null) {
				UI.AlertDialog("加载网络信息失败，请查件网络是否可用!",
						MainActivity.this);
				return;
			}
			UpdateResult result = (UpdateResult) msg.obj;

			// A forced update resets the stored "IsUpdate" flag to "0" and shows the blocking
			// dialog; no navigation happens.
			if (result.IsMust == 1) {
				isMustUpdate = true;
				updateMsg = result.Msg;
				SharedPreferences sharedata = MainActivity.this
						.getSharedPreferences("information", MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedata.edit();
				edit.putString("IsUpdate", 0 + "");
				edit.commit();
				showMustUpdateInfo(); // 显示更新对话框
				return;
			} else if (result.IsUpdate == 1 && msg.what == 0) {

				// The optional update is offered only on the start-up check. A click while an
				// update is available falls through to navigation.
				isMustUpdate = false;
				checkUpdate();
				return;
			} else {
				isMustUpdate = false;
				SharedPreferences sPreferences = MainActivity.this
						.getSharedPreferences("information",
								android.content.Context.MODE_PRIVATE);
				boolean isLogo = isLogo();
				// Routes by the clicked view id. The start-up id 0 matches no case, so nothing
				// more happens then.
				switch (msg.what) {
				case R.id.btn_yd:
					Intent it = new Intent(MainActivity.this,
							CityTimeActivity.class);
					forwrod(it);
					break;

				case R.id.btn_center:
					Intent in = new Intent();
					// Logged-out users are sent to LogoActivity, with the target recorded so the
					// login screen can continue there.
					if (!isLogo) {
						in.setClass(MainActivity.this, LogoActivity.class);
						in.putExtra("LogoSourece", LogoSourceDao.PREACCOUNT);
					} else {
						in.setClass(MainActivity.this, PreAccountAcitity.class);
					}
					forwrod(in);
					break;

				case R.id.btn_favorable:
					Intent inhome = new Intent(MainActivity.this,
							HomeAcivity.class);
					forwrod(inhome);
					break;

				case R.id.btn_recharge:
					Intent in1 = new Intent();
					if (!isLogo) {
						in1.setClass(MainActivity.this, LogoActivity.class);
						in1.putExtra("LogoSourece", LogoSourceDao.MYLOGO);
					} else {
						in1.setClass(MainActivity.this, RechargeActivity.class);
					}
					AppTrack_1996.countClick("首页 ", "首页 ", "", "在线预定", "");
					
					forwrod(in1);
					break;
				}
			}
		}
	};

	private void OnClickButton(int id) {
		clickid = id;

		// Without network, only real clicks (id != 0) get an alert, and nothing is fetched.
		if (!AppNetOperator.hasNetWork(MainActivity.this)) {
			if (id != 0) {
				UI.AlertDialog("您的手机还没有连接到网络，无法为您加载信息!", MainActivity.this);
			}
			return;
		} else if (isMustUpdate) {
			showMustUpdateInfo();
			return;
		}

		if (clickid != 0) {
			showDialog();
		}
		// The update fetch runs off the main thread, and its result goes back through myHandler. A
		// failure sends an empty message, so obj is null.
		th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UpdateResult Rest = AppUpdateDao.GetUpdateInfo(VersionId);
					Message msg = new Message();
					msg.obj = Rest;
					msg.what = clickid;
					myHandler.sendMessage(msg);
				} catch (Exception ex) {
					Log.e("这里异常了:", "异常信息:" + ex.getMessage());
					myHandler.sendEmptyMessage(clickid);
				}
			}
		});
		th.start();
	}

	// 向等待加载页面
	private void showDialog() {
		// The dialog is created once and reused, so every call only reconfigures and reshows it.
		if (dialog == null) {
			dialog = new ProgressDialog(this, R.style.dialog);
		}
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setMessage("系统加载信息中，请等待...");
		dialog.setIcon(android.R.drawable.ic_dialog_map);
		dialog.show();
	}

	// 服务器要求强制更新时显示更新对话框
	private void showMustUpdateInfo() {
		// Not cancelable by back press. "Cancel" only closes it; isMustUpdate stays true, so the
		// next click shows it again.
		alt = new AlertDialog.Builder(this);
		alt.setMessage(updateMsg);
		alt.setTitle("提示");
		alt.setCancelable(false);
		alt.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();// 调用此方法隐藏对话框
				DownLoadAPK();
			}
		});
		alt.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();// 调用此方法隐藏对话框
			}
		});;
		alt.show();
	}

	// 获取版本号
	private String getVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		// Returns versionCode as a string, the value sent to the update service.
		String versiocode = packInfo.versionCode + "";
		return versiocode;
	}

	// 下载安装包
	private void DownLoadAPK() {
		Update up = new Update(this, 1);
		up.downLoadApk();
	}

	// 检查更新
	private void checkUpdate() {
		SharedPreferences prereference = getSharedPreferences("information",
				Activity.MODE_PRIVATE);
		// A missing key reads as "0", so the optional update runs unless the flag was stored with
		// another value.
		String IsUpdate = prereference.getString("IsUpdate", "0");
		if (IsUpdate.equals("0")) {

			new Update(MainActivity.this);
		}
	}

	// 转发
	private void forwrod(Intent it) {
		this.startActivity(it);
	}


	// 2秒后自动轮播方法实现
	private Handler handler = new Handler() {
		// Moves one page ahead and reschedules itself, so it repeats every DELAY_TIME until the
		// drag listener or onDestroy removes it.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_NEWS_AUTO_RUN:// 自动轮播
				viewPager.setCurrentItem(currentPos + 1);
				handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
				break;
			}
		};
	};

	private Handler handlerACT = new Handler() {
		// Each tick lowers padding by 1 px. Starting at 0, the title scrolls up in 10 ms steps to
		// -padingMax. It then jumps to +padingMax, switches to the next title and scrolls up
		// again. On reaching 0 it pauses ACT_TIME before the next cycle.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_NEWS_AUTO_ACT:
				padinn--;
				tvActivity.setPadding(0, padinn, 0, 0);
				if (padinn == 0) {
					handlerACT.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_ACT, ACT_TIME);
				} else if (Math.abs(padinn) == padingMax) {
					// 倒序
					padinn = padingMax;
					index++;
					if (index == listActivBean.size()) {
						index = 0;
					}
					tvActivity.setText(listActivBean.get(index).getTitle());
					tvActivity.setPadding(0, padinn, 0, 0);
					handlerACT.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_ACT, 10);
				} else {
					handlerACT.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_ACT, 10);
				}
				break;
			}
		};
	};

	// 适配器
	private class MyPagerAdapter extends PagerAdapter {
		// 允许最大范围去轮播
		@Override
		public int getCount() {
			// An effectively endless count lets the pager keep swiping forward. Positions start at
			// 0, so swiping back stops at the first item.
			return Integer.MAX_VALUE;
		}

		// 判断是否用对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		// 初始化item布局
		public Object instantiateItem(ViewGroup container, int position) {
			// 对ImageView的数量取模
			int pos = position % imgList.size();
			viewPager.addView(imgList.get(pos));
			return imgList.get(pos);
		}

		@Override
		// 销毁item
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 对ImageView的数量取模
			int pos = position % imgList.size();
			// Removes the same view that instantiateItem added for this position modulo the list
			// size.
			viewPager.removeView(imgList.get(pos));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending timer messages so the handlers do not touch views after the activity is
		// destroyed.
		handler.removeMessages(WHAT_NEWS_AUTO_RUN);
		handlerACT.removeMessages(WHAT_NEWS_AUTO_ACT);
	}

	private boolean isLogo() {
		// Reads the login flag from "savePaw", reusing the sPreferences field that initPreferences
		// also sets.
		sPreferences = getSharedPreferences("savePaw", Context.MODE_PRIVATE);
		boolean isLogo = sPreferences.getBoolean("isLogin", false);
		Log.i("oye", isLogo + "");
		return isLogo;
	}
}
