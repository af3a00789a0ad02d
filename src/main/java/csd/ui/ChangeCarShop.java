/*
 * Offers other stores where a chosen car type can be taken for the rental period stored in the
 * shared "information" preferences. onCreate reads the car type id from the launching intent and
 * calls showProgressDialog(1), whose worker thread fetches the car details and place list; the
 * handler shows them on the UI thread. checkMember records the picked place. It then either sends
 * a temporary stock request through showProgressDialog(2) or, when no member is logged in,
 * forwards the choice to the login screen. A successful save in saveTempStock goes through
 * sharedWrite, which switches both the pick-up and return place to the new store and opens the
 * Favorable screen.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import csd.common.AsyncImageLoader;
import csd.common.DialogUtil;
import csd.common.HttpUtil;
import csd.common.MyApplication;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShopItem;
import unnamed.TempStockResult;
import unnamed.ShopAdapter;
import unnamed.MemberApi;
import unnamed.OrderService;

public class ChangeCarShop extends Activity {

    private SharedPreferences preferences;
    /**
     * String id taken from the launching intent's "CarTypeId" extra. sharedWrite parses it as an
     * int, so it must hold a decimal number.
     */
    String carTypeId = "";
    TempStockResult tempStockResult = null;
    String tempStockId = "";
    String carTypeName = "";
    String carDescription;
    /**
     * Set by checkMember before the save request starts, then read by the save thread and by
     * sharedWrite.
     */
    String placeId = "";
    String placeName = "";
    ProgressDialog progressDialog;
    /**
     * 0 once the temp stock has been saved, 1 otherwise. A null result and code 7 both leave it
     * unchanged.
     */
    public int saveStatus = 1;
    JSONObject carDetail = null;
    /**
     * Handles code 1 (details fetched) and code 2 (save finished). For both codes it first
     * dismisses the spinner started by showProgressDialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == 1) {
                // A null detail means the fetch or parse failed. The alert's callback then leaves
                // the screen.
                if (carDetail == null) {
                    DialogUtil.AlertDialog("数据加载失败!", ChangeCarShop.this, new DialogUtil.DialogCallback() {
                        public void run() {
                            onBackPressed();
                        }
                    });
                }
                else {
                    try {
                        // Only Status "0" fills the views; any other status shows the server's
                        // Msg. A JSONException part way through leaves only the views filled so
                        // far.
                        if (carDetail.getString("Status").equals("0")) {
                            JSONObject item = carDetail.getJSONObject("CarInfo");
                            ImageView img = (ImageView) findViewById(R.id.carImg);
                            // getImg returns the cached or downloaded picture, or null, and null
                            // clears the image.
                            img.setImageDrawable(getImg(item.getString("Img")));
                            TextView tv = (TextView) findViewById(R.id.tv_shop_title);
                            tv.setText("从" + preferences.getString("TakePlcaeName", "") + "换到");
                            tv.getPaint().setFakeBoldText(true);
                            ((TextView) findViewById(R.id.carTypeName)).setText(item.getString("CarTypeName"));
                            // Kept for sharedWrite and for the login extras built in checkMember.
                            carTypeName = item.getString("CarTypeName");
                            ((TextView) findViewById(R.id.licenseFee)).setText("预授权：" + item.getString("LicenseFee") + "元");
                            // Three names joined with slashes: for example GearsName "Auto",
                            // WingnumName "4" and SeatName "5" give "Auto/4/5".
                            carDescription = item.getString("GearsName") + "/" + item.getString("WingnumName") + "/" + item.getString("SeatName");
                            ((TextView) findViewById(R.id.description)).setText(carDescription);
                            tv = (TextView) findViewById(R.id.tv_money);
                            tv.getPaint().setFakeBoldText(true);
                            // Html.fromHtml renders the total and the average price in red font
                            // tags, separated by four non-breaking spaces.
                            tv.setText(Html.fromHtml("订单总金额：<font color='red'>￥" + carDetail.getString("SumSoundPay")
                                    + "</font>  &nbsp;&nbsp;&nbsp;&nbsp;均价：<font color='red'>￥" + carDetail.getString("AvgPrice")
                                    + "</font>"));
                            JSONArray jsonArray = carDetail.getJSONArray("PlaceList");
                            List<ShopItem> dataArray = new ArrayList<ShopItem>();
                            // An empty PlaceList means no other store has this car type free. In
                            // that case the title says so instead of showing a list.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject iitem = jsonArray.getJSONObject(i);
                                    ShopItem changeShop = new ShopItem();
                                    changeShop.placeId = iitem.getString("PlaceID");
                                    changeShop.placeName = iitem.getString("PlaceNM");
                                    dataArray.add(changeShop);
                                }
                                ListView listView = (ListView) findViewById(R.id.shop_list);
                                ShopAdapter adapter = new ShopAdapter(ChangeCarShop.this, dataArray);
                                listView.setAdapter(adapter);
                            }
                            else {
                                tv = (TextView) findViewById(R.id.shop_title);
                                tv.setText("很抱歉，该车型其它门店已订满!");
                            }
                        }
                        else {
                            DialogUtil.AlertDialog(carDetail.getString("Msg"), ChangeCarShop.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            else if (msg.what == 2) {
                saveTempStock();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_car_shop);
        // The network alert only sends the user back once it is closed; the fetch below starts
        // either way.
        if (!NetworkUtil.hasNetWork(this)) {
            DialogUtil.AlertDialog("网络连接错误！", ChangeCarShop.this, new DialogUtil.DialogCallback() {
                public void run() {
                    onBackPressed();
                }
            });
        }
        preferences = getSharedPreferences("information", MODE_PRIVATE);
        carTypeId = getIntent().getStringExtra("CarTypeId");
        ((TextView) findViewById(R.id.m_title_text)).setText("换店看看");
        // 关闭按钮
        Button backBtn = (Button) findViewById(R.id.m_title_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Code 1 fetches the car details and the place list for this screen.
        showProgressDialog(1);
    }

    /**
     * Shows a full-screen progress dialog and starts one worker thread. Code 1 builds the AllPlace
     * query from the stored dates, city, pick-up place and temp stock id, and parses the reply as
     * a JSON object. Code 2 sends the temp stock request for the place picked in checkMember. Each
     * thread posts its code to handler.
     */
    public void showProgressDialog(final int id) {
        progressDialog = DialogUtil.fullProgressDialog(this);
        progressDialog.show();
        if (id == 1) {
            new Thread() {
                public void run() {
                    try {
                        String url = "http://203.0.113.10:8055/api/Order/AllPlace?begintime="
                                + PhoneValidator.encode(preferences.getString("TakeDate", "") + " " + preferences.getString("TakeTime", ""))
                                + "&endtime="
                                + PhoneValidator.encode(preferences.getString("ReturnDate", "") + " " + preferences.getString("ReturnTime", ""))
                                + "&takecity=" + preferences.getInt("CityId", 1) + "&cartypeid=" + carTypeId + "&tplace="
                                + preferences.getInt("TakePalceId", 0) + "&tempid=" + preferences.getString("TempStrockId", "");
                        carDetail = new JSONObject(HttpUtil.HttpGet(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reset so that a failed refetch cannot leave an earlier detail in place;
                        // the handler treats null as a load failure.
                        carDetail = null;
                    }
                    Message m1 = new Message();
                    m1.what = 1;
                    handler.sendMessage(m1);
                }
            }.start();
        }
        else if (id == 2) {
            new Thread() {
                public void run() {
                    try {
                        // Unlike the car type list screen, the last argument is the newly picked
                        // placeId, not the stored pick-up place. If this call throws,
                        // tempStockResult keeps its earlier value.
                        tempStockResult = OrderService.getTempStockResul(preferences.getString("MId", ""), String.valueOf(preferences.getInt(
                                "CityId", 1)), String.valueOf(preferences.getInt("CityId", 1)), preferences.getString("TakeDate", "") + " "
                                + preferences.getString("TakeTime", ""), preferences.getString("ReturnDate", "") + " "
                                + preferences.getString("ReturnTime", ""), String.valueOf(carTypeId), preferences.getString("TempStrockId", ""),
                                placeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message m = new Message();
                    m.what = 2;
                    handler.sendMessage(m);
                }
            }.start();
        }
    }

    /**
     * The place id and name are saved in fields first, because the save thread and sharedWrite
     * read them from there.
     */
    public void checkMember(String PlaceID, String PlaceNM) {
        placeId = PlaceID;
        placeName = PlaceNM;
        if (MemberApi.isLogin(this)) {
            // 已登录，保存临时库存
            showProgressDialog(2);
        }
        else {
            // 登入前需要传递一个参数，标记从选择支店跳转到登陆界面
            Bundle bl = new Bundle();
            // The car type and the new place travel as extras, so the choice survives the trip
            // through login. This screen finishes instead of waiting for a login result.
            bl.putString("CarTypeId", carTypeId);
            bl.putString("CarTypeName", carTypeName);
            bl.putString("newPlaceID", PlaceID);
            bl.putString("newPlaceNM", placeName);
            bl.putInt("isChangePlace", 1);
            Intent in = new Intent();
            in.putExtras(bl);
            in.setClass(this, M_LoginActivity.class);
            startActivity(in);
            finish();
        }
    }

    // 获取图片
    public Drawable getImg(String imageUrl) {
        // Looks up the picture in the SD card cache by the part of the URL after the last slash;
        // for example ".../cars/car12.jpg" gives "car12.jpg". A cached file is decoded directly.
        // Otherwise the image is loaded from the URL and, if that succeeds, written back under the
        // same name as JPEG at quality 100. Returns null if the cache directory cannot be made or
        // the load fails.
        Drawable drawable = null;
        String bitmapName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        File cacheDir = new File("/mnt/sdcard/csd/images/");

        if (cacheDir.exists() || cacheDir.mkdirs()) {
            File[] cacheFiles = cacheDir.listFiles();
            int j = 0;
            // Linear scan by exact file name; j ends equal to the file count when nothing matches.
            for (; j < cacheFiles.length; j++) {
                if (bitmapName.equals(cacheFiles[j].getName())) {
                    break;
                }
            }
            if (j < cacheFiles.length) {
                drawable = new BitmapDrawable(BitmapFactory.decodeFile("/mnt/sdcard/csd/images/" + bitmapName));
            }
            else {
                drawable = AsyncImageLoader.loadImageFromUrl(imageUrl);
                if (drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    File dir = new File("/mnt/sdcard/csd/images/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File bitmapFile = new File("/mnt/sdcard/csd/images/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                    // An existing file with that name is not overwritten.
                    if (!bitmapFile.exists()) {
                        try {
                            bitmapFile.createNewFile();
                        } catch (IOException e1) {
                        }
                        try {
                            FileOutputStream fos = new FileOutputStream(bitmapFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Code 0 stores the returned temp stock id and continues through sharedWrite. Code 7 and any
     * other code show the server message, but only the other codes set saveStatus back to 1. A
     * null result shows a fixed failure alert.
     */
    public void saveTempStock() {
        if (tempStockResult == null) {
            DialogUtil.AlertDialog("此车型预订失败!", this);
        }
        else if (tempStockResult.code == 0) {
            tempStockId = tempStockResult.tempStockId;
            saveStatus = 0;
            sharedWrite();
        }
        else if (tempStockResult.code == 7) {
            DialogUtil.AlertDialog(tempStockResult.message, this);
        }
        else {
            DialogUtil.AlertDialog(tempStockResult.message, this);
            saveStatus = 1;
        }
    }

    public void sharedWrite() {
        SharedPreferences writeShare = getSharedPreferences("information", MODE_PRIVATE);
        SharedPreferences.Editor edit = writeShare.edit();
        // The new store becomes both the pick-up and the return place. parseInt throws
        // NumberFormatException if placeId or carTypeId is not a decimal number, and this happens
        // before anything is committed.
        edit.putInt("TakePalceId", Integer.parseInt(placeId));
        edit.putString("TakePlcaeName", placeName);
        edit.putInt("ReturnPlaceId", Integer.parseInt(placeId));
        edit.putString("ReturnPlaceName", placeName);
        edit.putString("TempStrockId", tempStockId);
        edit.putInt("CarTypeId", Integer.parseInt(carTypeId));
        edit.putString("CarTypeName", carTypeName);
        edit.commit();
        // After the synchronous commit, Favorable is started, exitCarTypeList is called on the
        // application object, and this screen finishes.
        Intent in = new Intent();
        in.setClass(this, Favorable.class);
        startActivity(in);
        MyApplication.getInstance().exitCarTypeList();
        finish();
    }
}
