/*
 * Lists the signed-in member's favorable entries ten per page, loading each page in a
 * FavorableListTask. onCreate wires the views through initViews and starts the first task.
 * Clicking the load-more footer reruns the task with loadingMore set, so loadFavorables requests
 * the next page and showFavorables appends its items. On page one the total count from the first
 * item decides whether the footer appears, and the same count later shows when the last page has
 * been reached.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;

import java.util.List;

import unnamed.Favorable;
import unnamed.FavorableAdapter;
import unnamed.FavorableDao;

@SuppressWarnings("rawtypes")
public class M_MyfavorableActivity extends Activity {
	private TextView titleView;
	private FavorableAdapter adapter;
	private Dialog progressDialog;
	private ListView listView;	
	private int pageCount;
	private int pageSize = 10;
	/**
	 * 1-based number of the last requested page; here it only ever grows, as there is no refresh.
	 */
	private int pageIndex = 1;
	private View loadMoreView;
	private ProgressBar loadMoreProgress;	
	private String pageSizeText="10";
	/**
	 * Total item count as text, taken from the first item of page one; the load-more checks depend
	 * on it being set first.
	 */
	private String totalText;
	private String pageText;
	private String memberId;
	/**
	 * Set true by the footer click and never reset, so every task after that appends.
	 */
	private boolean loadingMore = false;
	
	List<Favorable> favorableList;
	Favorable favorable;
	FavorableDao  favorableService;
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_myfavorable_list);        
       
        initViews();
        new FavorableListTask().execute(new Void[0]);         
    }
    private void initViews()
	{
    	new ActivityHelper(M_MyfavorableActivity.this);				
		Button menu = (Button)findViewById(R.id.m_title_menu_btn);
		menu.setVisibility(View.GONE);
		
		SharedPreferences preferences = M_MyfavorableActivity.this.getSharedPreferences("information", MODE_PRIVATE);
		memberId = preferences.getString("MId", "");
		
		favorableService = new FavorableDao();
		titleView = (TextView)findViewById(R.id.m_title_text);
		titleView.setText("我的优惠");			
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmoreview, null);
		loadMoreView.setOnClickListener(loadMoreClickListener);
		loadMoreProgress = (ProgressBar)loadMoreView.findViewById(R.id.more_progressBar);
		
		listView = (ListView)findViewById(R.id.m_myorder_list);
		
		Button allback=(Button)findViewById(R.id.m_title_back_btn);
		allback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				M_MyfavorableActivity.this.onBackPressed();
			}
		});		
		
    }
   
	
    
    View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a network only a toast is shown and no task starts.
			if (NetworkUtil.hasNetWork(M_MyfavorableActivity.this)){
				loadingMore = true;
				new FavorableListTask().execute(new Void[0]);
			}else{
		         Toast.makeText(M_MyfavorableActivity.this, "网络异常！请检查网络！", Toast.LENGTH_LONG).show();
			}
		}
	};
	private void loadMore() {
		pageIndex++;
		pageText =String.valueOf(pageIndex);		
		favorableList=favorableService.MyFavorableList(memberId,pageText,pageSizeText);
		for (int i = 0; i < favorableList.size(); i++)
		{
			favorable=favorableList.get(i);
			adapter.AddItem(favorable);
		}
		if(pageIndex == Math.ceil(Double.parseDouble(totalText)/pageSize)){
			listView.removeFooterView(loadMoreView);
			loadMoreView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}else{
			loadMoreProgress.setVisibility(View.VISIBLE);
		}
		loadMoreProgress.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}
    /**
     * Raw AsyncTask: onPreExecute picks the indicator, loadFavorables fetches off the UI thread,
     * and showFavorables updates the list.
     */
    private class FavorableListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return loadFavorables((Void[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			showFavorables((List<Favorable>)result);
		}
		@Override
		protected void onPreExecute() {
			if (loadingMore) {
				loadMoreProgress.setVisibility(View.VISIBLE);
			} else {
				// An indeterminate, cancelable modal dialog is shown for the first page, while
				// appends only show the spinner in the footer.
				progressDialog = ProgressDialog.show(M_MyfavorableActivity.this, "", "加载我的优惠，请稍等 …", true, true);
			}
		}
		/**
		 * For load-more, pageIndex is raised before the request so the following page is fetched.
		 */
		protected List<Favorable> loadFavorables(Void... params)	
		{
			if (loadingMore) {
				pageIndex++;
				pageText =String.valueOf(pageIndex);				
				favorableList=favorableService.MyFavorableList(memberId,pageText,pageSizeText);
			} else {
				pageText=String.valueOf(pageIndex);		
				favorableList=favorableService.MyFavorableList(memberId,pageText,pageSizeText);
			}
			return favorableList;
		}
		@SuppressWarnings("unchecked")
		protected void showFavorables(List<Favorable> result)	
		{
			// A non-empty reply whose first item has statusCode "3" is handled as an error and
			// that item's message is shown.
			if(!result.isEmpty() && result.get(0).statusCode != null && result.get(0).statusCode.equals("3")){
				progressDialog.dismiss();
				DialogUtil.AlertDialog(result.get(0).message, M_MyfavorableActivity.this);				
			}else{			
				if (loadingMore) {
					for (int i = 0; i < result.size(); i++)
					{
						favorable=result.get(i);
						adapter.AddItem(favorable);
					}
					// With totalText "25" the page count is ceil(2.5) = 3, so after the third page
					// the footer is removed.
					if(pageIndex == Math.ceil(Double.parseDouble(totalText)/pageSize)){
						listView.removeFooterView(loadMoreView);
						loadMoreView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
					loadMoreProgress.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					return;
				}else{
					// Page one always builds a fresh adapter around the returned list.
					adapter = new FavorableAdapter(M_MyfavorableActivity.this, result);
					if(result.isEmpty()){
						progressDialog.dismiss();
						// The notice view is shown when page one comes back empty.
						TextView no_data = (TextView)findViewById(R.id.title_notice);
						no_data.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}else{		
						Favorable favorable = result.get(0);
						totalText=favorable.totalCount;
						// For example, a total of 10 gives 1 page, so the footer is hidden, and 11
						// gives 2 pages.
						pageCount = (int)Math.ceil(Double.parseDouble(totalText)/pageSize);	
						if (pageCount > 1)
						{
							listView.addFooterView(loadMoreView);
							loadMoreView.setVisibility(View.VISIBLE);
							loadMoreProgress.setVisibility(View.INVISIBLE);
						}else{
							loadMoreView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						// The footer is added before setAdapter, which ListView required on older
						// Android versions.
						listView.setAdapter(adapter);	
						progressDialog.dismiss();
					}
				}
			}				
		}
	}
}
