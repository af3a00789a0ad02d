/*
 * Lets the user pick a car type for the rental period stored in the shared "information"
 * preferences. onCreate fills the pick-up and return headers from those preferences and calls
 * showProgressDialog, which fetches the list on a worker thread. The handler then runs
 * loadCarTypeList on the UI thread, which decodes each entry and binds the list to a
 * CarTypeAdapter. The same dialog-plus-thread path, given the save code, sends a temporary stock
 * request for carTypeId, and saveTempStock acts on the result code. A successful save goes through
 * sharedWrite, which stores the temp stock id and car type in the preferences and moves on to the
 * Favorable screen.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import csd.common.DialogUtil;
import csd.common.MyApplication;
import csd.common.Crypto;
import csd.common.HttpUtil;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CarType;
import unnamed.CarTypeAdapter;
import unnamed.TempStockResult;
import unnamed.OrderService;

public class CarTypeList extends Activity {

    private Button backButton;
    private Button titleButton;
    private SharedPreferences preferences;
    /**
     * Message codes for the handler and selectors for showProgressDialog. The two values only need
     * to differ from each other, since both switches and the handler compare against these
     * constants.
     */
    final int loadCarTypeListWhat = 274;
    final int saveTempStockWhat = 272;
    public int tempStockFlag = 1;// 0=临时库存已保存，1=未保存
    String tempStockId = "";
    int loadState = 0;
    ProgressDialog progressDialog = null;
    /**
     * Filled by the list thread and read by loadCarTypeList on the UI thread. It stays null if the
     * first fetch or JSON parse throws, and loadCarTypeList reports that as a load failure.
     */
    JSONArray carTypeArray = null;
    /**
     * Set by the save thread. A null value here is treated by saveTempStock as a booking failure.
     */
    TempStockResult tempStockResult = null;
    /**
     * Car type name and id that are read by the save request and by sharedWrite when it writes
     * them to the preferences.
     */
    public String carTypeName;
    public int carTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartype_list);
        MyApplication.getInstance().addActivity(this);
        // The network check only warns; the header text and the list request below still run.
        if (!NetworkUtil.hasNetWork(this)) {
            DialogUtil.AlertDialog("网络连接错误！", this);
        }
        // Every key read on this screen comes from this one preference file: city, dates, times,
        // place ids, member id and temp stock id. sharedWrite writes to the same file.
        preferences = getSharedPreferences("information", MODE_PRIVATE);

        TextView textView = (TextView) this.findViewById(R.id.tvBegin);
        textView.setText(preferences.getString("CityName", "") + " " + preferences.getString("TakeDate", "") + " " + preferences.getString("TakeTime", ""));
        textView = (TextView) this.findViewById(R.id.tvEnd);
        textView.setText(preferences.getString("CityName", "") + " " + preferences.getString("ReturnDate", "") + " " + preferences.getString("ReturnTime", ""));

        TextView tvTitle = (TextView) findViewById(R.id.m_title_text);
        tvTitle.setText("选择车型");
        // Starts loading the car type list as soon as the screen opens.
        showProgressDialog(loadCarTypeListWhat);

        // 关闭按钮
        backButton = (Button) findViewById(R.id.m_title_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a cancelable spinner and then starts the worker thread for the given code. id must be
     * saveTempStockWhat or loadCarTypeListWhat. Both threads end by posting that same code to
     * handler, so each result is handled on the UI thread.
     */
    public void showProgressDialog(final int id) {
        ProgressDialog pd = null;
        switch (id) {
        case saveTempStockWhat:// saveTempStock
            pd = new ProgressDialog(this);
            pd.setMessage("正在操作中,请稍候...");
            pd.setCancelable(true);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(false);
            break;
        case loadCarTypeListWhat:// loadCarTypeList()
            pd = new ProgressDialog(this);
            pd.setMessage("正在加载车型列表...");
            pd.setCancelable(true);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(false);
            break;
        }
        // Kept in the field so loadCarTypeList and the save thread can dismiss it later.
        progressDialog = pd;
        progressDialog.show();
        switch (id) {
        case saveTempStockWhat:// saveTempStock
            new Thread() {
                public void run() {
                    try {
                        // The city id fills both the pick-up and return city arguments, and the
                        // pick-up place id defaults to 0 when it is absent. If this call throws,
                        // tempStockResult keeps its earlier value and the message is still posted.
                        tempStockResult = OrderService.getTempStockResul(preferences.getString("MId", ""), String.valueOf(
                                preferences.getInt("CityId", 1)), String.valueOf(preferences.getInt("CityId", 1)), preferences.getString("TakeDate",
                                "")
                                + " " + preferences.getString("TakeTime", ""), preferences.getString("ReturnDate", "")
                                + " " + preferences.getString("ReturnTime", ""), String.valueOf(carTypeId), preferences.getString(
                                "TempStrockId", ""), String.valueOf(preferences.getInt("TakePalceId", 0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The spinner is closed here, before the handler runs saveTempStock, so the
                    // save-result path never dismisses it.
                    progressDialog.dismiss();
                    Message m = new Message();
                    m.what = saveTempStockWhat;
                    handler.sendMessage(m);
                }
            }.start();
            break;
        case loadCarTypeListWhat:// loadCarTypeList()
            new Thread() {
                public void run() {
                    try {
                        // Pick-up and return date and time are each joined with a space and passed
                        // through PhoneValidator.encode before they go into the query. The city id
                        // defaults to 1 and the place ids default to 0 when they are not stored.
                        String url = "http://203.0.113.10:8055/api/CarList/GetCarList?begintime="
                                + PhoneValidator.encode(preferences.getString("TakeDate", "") + " " + preferences.getString("TakeTime", ""))
                                + "&endtime="
                                + PhoneValidator.encode(preferences.getString("ReturnDate", "") + " " + preferences.getString("ReturnTime", ""))
                                + "&cityid=" + preferences.getInt("CityId", 1) + "&tempstrockid=" + preferences.getString("TempStrockId", "")
                                + "&tplaceid=" + preferences.getInt("TakePalceId", 0) + "&rplaceid=" + preferences.getInt("ReturnPlaceId", 0);
                        // The response body must be a JSON array. If the request or parse throws,
                        // the handler still gets the message, and loadCarTypeList decides what to
                        // show from carTypeArray.
                        carTypeArray = new JSONArray(HttpUtil.HttpGet(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message m1 = new Message();
                    m1.what = loadCarTypeListWhat;
                    handler.sendMessage(m1);
                }
            }.start();
            break;
        }
    }

    /**
     * Runs on the UI thread after the list fetch. Each JSON entry becomes a CarType, with every
     * field passed through Crypto.Decrypt. The list is then bound to a CarTypeAdapter, a row tap
     * calls changeBg on that row, and the spinner is dismissed in both branches.
     */
    public void loadCarTypeList() {
        if (carTypeArray != null) {
            List<CarType> dataArray = new ArrayList<CarType>();
            for (int i = 0; i < carTypeArray.length(); i++) {
                CarType carType = new CarType();
                // An exception for one entry, such as a missing key or a decrypt failure, skips
                // only that entry, because the add is inside the same try.
                try {
                    JSONObject item = carTypeArray.getJSONObject(i);
                    carType.carTypeId = Crypto.Decrypt(item.getString("CarTypeId"));
                    carType.carTypeName = Crypto.Decrypt(item.getString("CarTypeName"));
                    carType.contain = Crypto.Decrypt(item.getString("Contain"));
                    carType.img = Crypto.Decrypt(item.getString("Img"));
                    carType.isShow = Crypto.Decrypt(item.getString("IsShow"));
                    carType.price = Crypto.Decrypt(item.getString("Price"));
                    carType.status = Crypto.Decrypt(item.getString("Status"));
                    carType.discount = Crypto.Decrypt(item.getString("Discount"));
                    carType.licenseFee = Crypto.Decrypt(item.getString("LicenseFee"));
                    carType.description = Crypto.Decrypt(item.getString("Description"));
                    // Discount holds comma-separated day:value pairs. Both fields start empty, so
                    // a day with no matching pair stays an empty string.
                    if (carType.discount.equals("")) {
                        carType.fiveDiscount = "";
                        carType.fifteenDiscount = "";
                    }
                    else {
                        carType.fiveDiscount = "";
                        carType.fifteenDiscount = "";
                        // Example: "5:0.9,15:0.8" splits into two pairs, giving fiveDiscount "0.9"
                        // and fifteenDiscount "0.8". Three or more pairs fail the length check and
                        // leave both fields empty. A pair without exactly one colon is skipped,
                        // and keys other than 5 and 15 are ignored.
                        String[] temp = carType.discount.split(",");
                        if (temp.length > 0 && temp.length < 3) {
                            for (int k = 0; k < temp.length; k++) {
                                String[] sitem = temp[k].split(":");
                                if (sitem.length == 2) {
                                    if (sitem[0].equals("5")) {
                                        carType.fiveDiscount = sitem[1];
                                    }
                                    else if (sitem[0].equals("15")) {
                                        carType.fifteenDiscount = sitem[1];
                                    }
                                }
                            }
                        }
                    }
                    dataArray.add(carType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ListView listView = (ListView) findViewById(R.id.carTypeListView);
            // The ListView is passed to the adapter as well as set on it, and changeBg receives
            // the tapped position.
            final CarTypeAdapter adapter = new CarTypeAdapter(this, dataArray, listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.changeBg(position);
                }
            });
            // The selection marker bitmap is decoded once here and handed to the adapter.
            adapter.selectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.select);
            listView.setAdapter(adapter);
            progressDialog.dismiss();
        }
        else {
            DialogUtil.AlertDialog("数据加载失败!", this);
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread after the save request. Result code 0 stores the returned temp stock
     * id, marks the stock saved and continues through sharedWrite. Code 7 shows the server message
     * and, once the dialog's callback runs, reloads the car type list and marks the stock unsaved.
     * Any other code shows the message and marks it unsaved. A null result shows a fixed failure
     * alert and leaves tempStockFlag unchanged.
     */
    public void saveTempStock() {
        if (tempStockResult == null) {
            DialogUtil.AlertDialog("此车型预订失败!", this);
        }
        else if (tempStockResult.code == 0) {
            tempStockId = tempStockResult.tempStockId;
            tempStockFlag = 0;
            sharedWrite();
        }
        else if (tempStockResult.code == 7) {
            DialogUtil.AlertDialog(tempStockResult.message, this, new DialogUtil.DialogCallback() {
                public void run() {
                    showProgressDialog(loadCarTypeListWhat);
                    tempStockFlag = 1;
                }
            });
        }
        else {
            DialogUtil.AlertDialog(tempStockResult.message, this);
            tempStockFlag = 1;
        }
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity. Messages
     * posted from the worker threads are therefore handled on the UI thread, where the list and
     * dialogs are touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == loadCarTypeListWhat) {
                loadCarTypeList();
            }
            else if (msg.what == saveTempStockWhat) {
                saveTempStock();
            }
        }
    };

    /**
     * commit writes synchronously, so the temp stock id, car type id and name are in the
     * preferences before the Favorable screen starts. This activity then finishes, so back does
     * not return to the list.
     */
    public void sharedWrite() {
        SharedPreferences writeShare = getSharedPreferences("information", MODE_PRIVATE);
        SharedPreferences.Editor edit = writeShare.edit();
        edit.putString("TempStrockId", tempStockId);
        edit.putInt("CarTypeId", carTypeId);
        edit.putString("CarTypeName", carTypeName);
        edit.commit();
        Intent in = new Intent();
        in.setClass(this, Favorable.class);
        startActivity(in);
        finish();
    }

    /**
     * Stores only the car description, under its own key in the same preference file.
     */
    public void shareWriteDescription(String description) {
        SharedPreferences writeShare = getSharedPreferences("information", MODE_PRIVATE);
        SharedPreferences.Editor edit = writeShare.edit();
        edit.putString("CarDescription", description);
        edit.commit();
    }

    /**
     * Returns false and shows the network error alert when no network is found; otherwise returns
     * true with no dialog.
     */
    public boolean checkNetWork() {
        if (!NetworkUtil.hasNetWork(this)) {
            DialogUtil.AlertDialog("网络连接错误！", this);
            return false;
        }
        else {
            return true;
        }
    }
}
