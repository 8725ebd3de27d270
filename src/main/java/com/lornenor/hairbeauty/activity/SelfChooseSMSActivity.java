/*
 * Shows one of three customer groups as a list sorted by sort key, with a letter header over the
 * first row of each section, a side letter index, a floating section title and a text filter. The
 * group is picked by the tab views a, b and c through getType. getType and the text watcher both
 * end in reFresh, which builds a new ListAdapter; that adapter's constructor rebuilds the shared
 * sections and alphaIndexer lists that the index and the scroll listener read. With FromWhere 0, a
 * tap toggles a row's check mark and the top button moves on to SMSTypeCustomActivity. With
 * FromWhere 1, a tap returns that contact's name and phone with result code 20.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.AlphabetAdapter;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.bean.Pair;
import com.lornenor.hairbeauty.util.ContainDatas;
import com.lornenor.hairbeauty.view.SwipeListView;

import java.util.ArrayList;

/**
 * 选择客户Activity（包括点击“通讯录”和短信证订制中选择点击“自定已接受对象”
 * 增加了搜索界面和字母排序
 * */
public class SelfChooseSMSActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The group now on screen. getType replaces it with a ContainDatas list, and the search, the
	 * row click handler and onDestroy's save path all work on those same objects.
	 */
	private ArrayList<ContactData> datas = new ArrayList<ContactData>();
	/**
	 * Built fresh by getSearchData on every text change; entries are the same objects as in datas,
	 * so a check mark set on one shows in the full group list too.
	 */
	private ArrayList<ContactData> search_datas = new ArrayList<ContactData>();//以好某种特征提取的数据
	
	private TextView tv_add;
	private ImageView tv_back;
	
	private SwipeListView contactsListView;
	private ListAdapter adapter;
	private ListView listView;		
	private LinearLayout titleLayout;
	private TextView title;
	private RelativeLayout rl_suoyinLayout;
	private ListView suoyinListView;
	private AlphabetAdapter anotherAdapter;
	
	private EditText et_search;
	private ImageView iv_search;
	private TextView tv_A,tv_B,tv_C;
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	//记录是哪个框，默认A
	private int type = R.id.a;
	
	private AlphabetIndexer indexer;
	/**
	 * Filled in step with alphaIndexer by the ListAdapter constructor, so index i in both lists is
	 * the same section. AlphabetAdapter and the floating title read it.
	 */
	private ArrayList<String>sections;
	private ArrayList<Pair> alphaIndexer;// 存放分组检索字母和分组的位置
	
	//0：短信定制中选择客户（可多选）
	//1：选择联系人（选中后直接返回）
	private int fromWhere = 0;

	private int lastFirstVisibleItem = -1;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_classify_activity);
		// A missing extra gives 0, the multi-select mode.
		fromWhere = getIntent().getIntExtra("FromWhere", 0);
		//从文件中获取没有选择过的原始数据
		ContainDatas.getWholeDatasFromFile(this);
		
		tv_add = (TextView) findViewById(R.id.tv_choose);
		tv_add.setVisibility(View.VISIBLE);
		if(fromWhere == 0){
			tv_add.setText("确定");
			PreInit("短信定制");
		}else{
			tv_add.setText("通讯录");
			PreInit("联系人");
		}
		tv_add.setOnClickListener(this);
		
		tv_back = (ImageView) findViewById(R.id.iv_priceback);
		tv_back.setOnClickListener(this);
		
		et_search = (EditText) findViewById(R.id.et_search);//将控件添加到被观察者的监听器中
		et_search.addTextChangedListener(watcher);//将自定义的监听器加入到该控件中以监听该控件内部文本的改变		
		iv_search = (ImageView) findViewById(R.id.iv_search);
	    iv_search.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
             InputMethodManager imm = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        	 // Only hides the soft keyboard; the filtering already happened in the text watcher as
        	 // each character was typed.
        	 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	        }
	    }); 
	    et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {   
	            if (actionId == EditorInfo.IME_ACTION_SEARCH ) {   
	            	InputMethodManager imm = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
	           	    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	            }   
	            // Returning true consumes every editor action, not only the search key.
	            return true;   
	        }
	    });

		tv_A = (TextView) findViewById(R.id.a);
		tv_B = (TextView) findViewById(R.id.b);
		tv_C = (TextView) findViewById(R.id.c);
		tv_A.setOnClickListener(this);
		tv_B.setOnClickListener(this);
		tv_C.setOnClickListener(this);
		// Init comes last because its getType call reads et_search and the three tab views, which
		// must already be assigned.
		Init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将当前界面选择过的数据保存起来，以便下次恢复原本样式
		ContainDatas.saveWholeData(0, this);
	    ContainDatas.saveWholeData(1, this);
	    ContainDatas.saveWholeData(2, this);
	}

	/**
	 * 初始化函数
	 */
	public void Init(){//默认进来点击的是第一个
		
		contactsListView = (SwipeListView) findViewById(R.id.sv_info);
		contactsListView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.contacts_list_view);
		listView.setVisibility(View.VISIBLE);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);	//右边栏中的title文字
		title = (TextView) findViewById(R.id.title);
		rl_suoyinLayout = (RelativeLayout) findViewById(R.id.rl_suoyin);
		// Raised above the contact list so the letter index stays visible and clickable over it.
		rl_suoyinLayout.bringToFront();
		suoyinListView = (ListView) findViewById(R.id.suoyin);
		suoyinListView.bringToFront();//把该根视图提升到组Z轴的顶部
		suoyinListView.setDivider(null);

		// The first load uses the default tab a.
		getType(type);
		
		suoyinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// A row in the index list maps to the same position in alphaIndexer, because
				// AlphabetAdapter is given sections, which is built in the same order. place is
				// the first list row of that section.
				int i =alphaIndexer.get(position).place;
				listView.setSelection(i);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes whichever list reFresh last put on screen: datas when the
				// search box is empty, otherwise search_datas.
				if(fromWhere == 0){
					if(et_search.getText().toString().length()==0){
						// The check flag flips between 0 and 1. search_datas holds the same
						// objects, so a flip made while filtering still shows after the filter is
						// cleared.
						if(datas.get(position).getCheck() == 0){
							datas.get(position).setCheck(1);
						}else{
							datas.get(position).setCheck(0);
						}
					}else{//search(搜搜时)
						if(search_datas.get(position).getCheck() == 0){
							search_datas.get(position).setCheck(1);
						}else{
							search_datas.get(position).setCheck(0);
						}
					}
					adapter.notifyDataSetChanged();
				}else if(fromWhere == 1){//联系人
					if(et_search.getText().toString().length()==0){
						Intent intent = new Intent();
						intent.putExtra("name", datas.get(position).getName());
						// Spaces are removed from the number. Result code 20 matches what
						// onActivityResult forwards from the contact list screen.
						intent.putExtra("telephone", datas.get(position).getTelephone().replace(" ", ""));
						setResult(20,intent);
					}else{//search(搜搜时)
						Intent intent = new Intent();
						intent.putExtra("name", search_datas.get(position).getName());
						intent.putExtra("telephone", search_datas.get(position).getTelephone().replace(" ", ""));
						setResult(20,intent);
					}
					finish();
				}
			}
		});		 
	}
	
	/**
	 * 切换分组并刷新数据
	 */
	public void getType(int i){
		type = i;
		TextView[] contain = {tv_A, tv_B, tv_C};
		int[] ids = {R.id.a,R.id.b,R.id.c};
		// The pressed tab is filled red with white text, and the other two get the red border
		// style.
		for(int j=0;j < 3;j++){
			if(i == ids[j]){
				contain[j].setBackgroundResource(R.color.bigred);
				contain[j].setTextColor(getResources().getColor(R.color.white));
			}else{
				contain[j].setBackgroundResource(R.drawable.ba_border_bigred);
				contain[j].setTextColor(getResources().getColor(R.color.bigred));
			}
		}
		if(i == R.id.a){
			datas = ContainDatas.getADatas();
		}else if(i == R.id.b){
			datas = ContainDatas.getBDatas();
		}else{
			// Any id other than a or b selects group C.
			datas = ContainDatas.getCDatas();
		}
		// Re-running the search keeps the typed filter in force after switching groups.
		if(et_search.getText().toString().length() > 0){
			getSearchData(et_search.getText().toString());
		}else{
			reFresh(datas);
		}
	}
	
	private TextWatcher watcher = new TextWatcher(){  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) { 
        	getSearchData(s);
        }  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        @Override  
        public void afterTextChanged(Editable s) {  
      } 
    }; 
    
    public void getSearchData(CharSequence s){
    	// Rebuilt from nothing on each call, so results reflect only the current text and the
    	// current group.
    	search_datas.clear();
        for(int i=0;i<datas.size();i++){
       	 // Only the sort-key test upper-cases the query. Typing "z" matches sort key "Z", while
       	 // the name and phone tests are case-sensitive.
       	 if(datas.get(i).getName().contains(s) 
  					||datas.get(i).getTelephone().contains(s)
  					||datas.get(i).getSortKey().contains(s.toString().toUpperCase())){
       		 ContactData cv = datas.get(i);
       		 search_datas.add(cv);
       	 }
        }
        reFresh(search_datas);
    }
    
	public void reFresh( ArrayList<ContactData> Mydatas ){
		
		// The ListAdapter must be built before the AlphabetAdapter, because its constructor
		// replaces sections and alphaIndexer, which the index adapter then reads.
		if(Mydatas.size()>0){
			adapter = new ListAdapter(SelfChooseSMSActivity.this, Mydatas);
			listView.setAdapter(adapter);
			anotherAdapter = new AlphabetAdapter(this,sections); 
			suoyinListView.setAdapter(anotherAdapter);
			
			// The floating title shows only when there is more than one section.
			titleLayout.setVisibility(View.VISIBLE);
			if(sections.size()<=1||Mydatas.size()==0){
				titleLayout.setVisibility(View.GONE);
			}
			listView.setVisibility(View.VISIBLE);
			suoyinListView.setVisibility(View.VISIBLE);
			rl_suoyinLayout.setVisibility(View.VISIBLE);
		}else{
			// With no rows, the list, the index and the title are all hidden.
			listView.setVisibility(View.GONE);
			suoyinListView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			rl_suoyinLayout.setVisibility(View.GONE);
		}
		// The scroll listener is only installed when there are rows, so the alphaIndexer it reads
		// is non-empty.
		if(Mydatas.size()>0){//设置listView滑动的监听器(主要是动态改变titleLayout中textview的文字)
			setupContactsListView();
		}
	}
    /**
	 * 滑动listView时更新顶部显示的分组字母
	 */
	private void setupContactsListView() {
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {	//滑动监听			
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,	//滑动至第几个可见项， 可见项数目， 总项数目  
					int visibleItemCount, int totalItemCount) {
				
				 // Finds the last section whose start is at or before the first visible row. With
				 // places [0, 2] and first visible row 2, i=0 matches (2 ≤ 2), and then i=1
				 // overrides it, so the title shows section 1.
				 if (alphaIndexer.size() > 0 && alphaIndexer != null) {
		                int currentSetion = -1;  
		                
		                for (int i = 0; i <= alphaIndexer.size() - 1; i++) {  
		                	
		                    if(i == alphaIndexer.size()-1){
		                    	
		                    	if (firstVisibleItem >= alphaIndexer.get(i).place){
		                    		 currentSetion = i;  
		                    	}	
		                    }else{
		                    	
		                    	if ( firstVisibleItem >= alphaIndexer.get(i).place && firstVisibleItem <= alphaIndexer.get(i+1).place){		                    		
		                    		 currentSetion = i;		                      
		                    	}			
		                    }
		                }
		                	
		                if (firstVisibleItem != lastFirstVisibleItem) {  	//移动listview的时候，即滑动第几个listview项
		                	
		                	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
		                	
		                	// The title bar is pinned at the top with no offset. Only its text
		                	// changes while scrolling.
		                	params.topMargin = 0;	//把右边栏往上移动0个单位	                    
		                	titleLayout.setLayoutParams(params); //把改变的左上角的位置（参考左上角而言）参数设置给右边栏（像刷新）
		                	title.setText(String.valueOf(sections.get(currentSetion)));	//把当前第一项的取头字母设置为右边栏title中显示的字母
		                	
		                }		                
		            }
			}
		});
	}

	/**
	 * 联系人列表适配器，同时按首字母记录各分组及其位置
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContactData> list;
		
		public ListAdapter(Context context, ArrayList<ContactData> list) {

			inflater = LayoutInflater.from(context);
			this.list = list;
			//相邻两个选择项相同的，即表示同一个分类，只取当前分类中的第一个选择项
			//相邻两个选择项不同的，放入分类集合中
		    alphaIndexer = new ArrayList<Pair>();  
			sections = new ArrayList<String>();
			
			for (int i = 0; i < list.size(); i++) {
				 
				 //当前首字母和上一条数据首字母都存在，并且相同的
				 String currentStr = list.get(i).getSortKey();
				 // The first row is compared with " ", so it always opens a section unless its key
				 // is a single space.
				 String previewStr = (i - 1) >= 0 ? list.get(i - 1)
				 .getSortKey() : " ";
				// 相邻两个选择项相同的，即表示同一个分类，只取当前分类中的第一个选择项
				 if (previewStr.equals(currentStr)) {
				 } else {
					 String name=list.get(i).getSortKey();
					 alphaIndexer.add(new Pair(name,i));
					 
					 sections.add(name);
				 }
			 }
		}
		
		public int getCount() {
			return list.size();
		}
		
		public Object getItem(int position) {
			return list.get(position);
		}
		 
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			 ViewHolder holder = null;
				 if (convertView == null) {
					 
					 convertView = inflater.inflate(R.layout.contact_item, null);
					 
					 holder = new ViewHolder();
					 holder.alpha = (TextView) convertView.findViewById(R.id.sort_key);	//显示首字母
					 holder.lyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);	//首字母所在布局
					 holder.name = (TextView) convertView.findViewById(R.id.name);	//显示名字
					 holder.number = (TextView) convertView.findViewById(R.id.telephone);	//显示电话
					 holder.check = (ImageView) convertView.findViewById(R.id.check);
					 convertView.setTag(holder);
					 
				 } else {
					 
					 holder = (ViewHolder) convertView.getTag();
					 
				}

				ContactData cv = list.get(position); 
				holder.name.setText(cv.getName());
				holder.number.setText(cv.getTelephone());
					
				String currentStr = cv.getSortKey();
				String previewStr = "";
					
				// Uses the same previous-key rule as the constructor, so a header appears on
				// exactly the rows recorded in alphaIndexer.
				if ((position - 1) >= 0){	//previewStr就是过去的字母
					previewStr = list.get(position - 1).getSortKey();
				}else{
					previewStr = " ";
				}
				if(fromWhere == 0){
					if(cv.getCheck() == 0){
						holder.check.setImageResource(R.drawable.not_check);
					}else{
						holder.check.setImageResource(R.drawable.have_check);
					}
				}else if(fromWhere == 1){
					// The single-pick mode shows no check marks.
					holder.check.setVisibility(View.GONE);
				}

				if (!previewStr.equals(currentStr)) {	//首字母前后不一样（具体说就是当前是新的首字母）
					holder.lyLayout.setVisibility(View.VISIBLE);	//显示此item上方的首字母view，这非总的title
					holder.alpha.setText(currentStr);//显示此首字母
				} else {
					holder.lyLayout.setVisibility(View.GONE);
				}
				return convertView;
			 }

			private class ViewHolder {
				 TextView alpha;
				 LinearLayout lyLayout;
				 TextView name;
				 TextView number;
				 ImageView check;
			 }		
	}
	

	 /**
	 * 获取联系人的分类
	 *
	 * @param sortKeyString
	 * @return
	 */

	private String getSortKey(String sortKeyString) {

		// Takes the first character, upper-cased. "zhang" gives "Z", and anything outside A–Z
		// gives "#". An empty string throws StringIndexOutOfBoundsException at substring.
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		}

		return "#";

	}	

	public int dip2px(float dpValue) {
		// Converts dp to pixels, rounding half up. At density 2.0, 10.25 dp gives 20.5 + 0.5,
		// which truncates to 21.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	//回调函数，对结果进行接收
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10 is the request code used for FromContactListActivity. Its result-20 data is passed on
		// unchanged to whoever started this screen.
		if(requestCode == 10 && resultCode == 20){
			setResult(20,data);
			finish();
		}
	}

	@Override
	public void onClick(View x) {
		int Id = x.getId();
		switch (Id) {
		case R.id.iv_priceback:
			// finish leads to onDestroy, so the clear happens before the saves done there.
			ContainDatas.clearAllDatas();
			finish();
			break;
		case R.id.tv_choose://确定
			if(fromWhere == 0){//确定
				// A return of 0 means nothing was chosen, and the screen stays open with the
				// toast.
				if(ContainDatas.setChooseDatas() == 0){
					Toast.makeText(this, "请至少选择一个客户", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("Type", "Self");
					intent.setClass(this, SMSTypeCustomActivity.class);
					startActivity(intent);
				}
			}else{//联系人
				Intent intent = new Intent();
				intent.putExtra("FromWhich", 1);
				intent.setClass(this, FromContactListActivity.class);
				startActivityForResult(intent, 10);
			}
			break;
		default:
			// The tab views a, b and c land here and switch the group.
			getType(Id);
			break;
		}
	}
	
}
