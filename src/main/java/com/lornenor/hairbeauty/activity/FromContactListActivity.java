/*
 * Lists the phone's contacts so the user can either tick several for import or pick one to send
 * back to the caller, with a letter index, a floating section title and a search box. onCreate
 * queries the contacts provider, skips numbers already held in ContainDatas and fills contacts,
 * then reFresh builds the list adapter. The adapter rebuilds the activity's alphaIndexer and
 * sections fields. Those fields drive the index list, the scroll title and the jump on index tap.
 * The confirm button moves ticked contacts into one of three ContainDatas lists, and onDestroy
 * saves all three.
 */
package com.lornenor.hairbeauty.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.AlphabetAdapter;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.bean.Pair;
import com.lornenor.hairbeauty.util.ContainDatas;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FromContactListActivity extends BaseActivity{
	
	
	private LinearLayout titleLayout;
	private TextView title;
	private TextView tv_ok;
	private ListView contactsListView;
	private ListView suoyinListView;
	private ListAdapter adapter;
	private AlphabetAdapter anotherAdapter;
	private RelativeLayout rl_suoyinLayout;
	private EditText et_search;
	/**
	 * Holds references to the same ContactData objects as contacts, so a tick made in the filtered
	 * list also marks the contact in the full list that the confirm button walks.
	 */
	private ArrayList<ContactData> search_datas;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.from_contactlist_activity);
		// Init must run before the query loop because it loads haveChoose and fromWhere, which the
		// loop reads.
		Init();
		for (int i=0;i<contain.length;i++){
			alpha.add(contain[i]);
		}
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title);
		contactsListView = (ListView) findViewById(R.id.contacts_list_view);
		suoyinListView = (ListView) findViewById(R.id.suoyin);
		suoyinListView.bringToFront();
		suoyinListView.setDivider(null);
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.NUMBER };
		// Sorting by the primary sort key puts contacts with the same first letter next to each
		// other, which the adapter needs to build one section per run of equal keys.
		Cursor cursor = getContentResolver().query(uri, projection, null, null, Phone.SORT_KEY_PRIMARY);
		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(0);
				String sortKey = getSortKey(cursor.getString(1));
				String number = cursor.getString(2);
				// Drops the +86 country prefix so a number saved with or without it compares equal
				// to the stored numbers.
				if (number.startsWith("+86")) number = number.substring(3);

				// skip numbers that were already chosen
				int flag = 0;
				// The comparison uses the number with spaces removed, the same form stored
				// below, so an already chosen contact is matched regardless of spacing.
				for (int i = 0; i<haveChoose.size();i++){
					if (haveChoose.get(i).getTelephone().equals(number.replace(" ",""))){
						flag = 1;
						break;
					}
				}
				if (flag ==0 ){
				ContactData contact = new ContactData();				
				contact.setName(name);
				contact.setSortKey(sortKey);
				contact.setTelephone(number.replace(" ", ""));
				contact.setCheck(0);
				// Each contact carries fromWhere as its id.
				contact.setId(fromWhere);
				contacts.add(contact);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
			
		// reFresh builds the adapter, which fills alphaIndexer; the index click handler reads it
		// at click time, so it uses the sections of the list last shown.
		reFresh(contacts);
		
		suoyinListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Jumps the list to the first row of the tapped section; with places A=0, B=2,
				// C=3, tapping the second index entry selects row 2.
				int i = alphaIndexer.get(arg2).place;
				contactsListView.setSelection(i);
			}
			

		});
		if (contacts.size()>0)
		setupContactsListView();


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContainDatas.saveWholeData(0, this);
		ContainDatas.saveWholeData(1, this);
		ContainDatas.saveWholeData(2,this);
	}
	private void setupContactsListView() {
		contactsListView.setOnScrollListener(new OnScrollListener() {


			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The loop keeps the last section whose range holds firstVisibleItem: with places
				// 0, 2, 3 and firstVisibleItem 3, both i=1 and i=2 match, so the title shows the
				// third section.
				int section = -1;
				if (alphaIndexer.size()>0&&alphaIndexer!=null){
					for (int i = 0; i <= alphaIndexer.size() - 1; i++) {
						if (i == alphaIndexer.size() - 1
								&& firstVisibleItem >= alphaIndexer.get(i).place) {
							section = i;
						} else if (firstVisibleItem >= alphaIndexer.get(i).place
								&& firstVisibleItem <= alphaIndexer.get(i + 1).place) {
							section = i;
						} 
					}
					
					if (firstVisibleItem != lastFirstVisibleItem) {
						MarginLayoutParams params = (MarginLayoutParams) titleLayout
								.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						title.setText(sections.get(section));
					} 
					
				}
			}
		});
		contactsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(fromWhich==0){
					// Positions refer to whichever list is on screen: the full list while the
					// search box is empty, otherwise the filtered one.
					ArrayList<ContactData> shown = et_search.getText().toString().length() == 0 ? contacts : search_datas;
					if (shown.get(arg2).getCheck()==0) shown.get(arg2).setCheck(1);
					else shown.get(arg2).setCheck(0);
						
					adapter.notifyDataSetChanged();
				}
				else if (fromWhich == 1){
					if (et_search.getText().toString().length() == 0){
						Intent intent = new Intent();
						intent.putExtra("name", contacts.get(arg2).getName());
						intent.putExtra("telephone", contacts.get(arg2).getTelephone());	
						setResult(20,intent);
					}
					else {
						Intent intent = new Intent();
						intent.putExtra("name", search_datas.get(arg2).getName());
						intent.putExtra("telephone", search_datas.get(arg2).getTelephone());	
						setResult(20,intent);
					}
					finish();
				}

			}
			

		});
	}
	
	private ArrayList<ContactData> contacts = new ArrayList<ContactData>();	
	private ArrayList<ContactData> haveChoose = new ArrayList<ContactData>();

	private ArrayList<Pair> alphaIndexer;
	private ArrayList<String> sections;
	private ArrayList<String> alpha = new ArrayList<String>();	
	private String[] contain = {"#","A","B","C","D","E","F","G","H","I","J","K",
		              "L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private int lastFirstVisibleItem = -1;
	
	private class ListAdapter extends BaseAdapter  {
		
		private class ViewHolder {
			TextView alpha;
			LinearLayout lyLayout;
			TextView name, number;
			ImageView check;
		}
		
		private LayoutInflater inflater;
		private ArrayList<ContactData> list;


		/**
		 * Rebuilds the activity's alphaIndexer and sections from this list, one entry per run of
		 * equal sort keys, holding the key and its first position. For example, keys A,A,B,C,C
		 * give (A,0),(B,2),(C,3) and sections A,B,C.
		 */
		public ListAdapter(Context context, ArrayList<ContactData> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new ArrayList<Pair>();
			sections = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).getSortKey();
				// The blank placeholder for the first row never equals a one-letter key, so row 0
				// always starts a section.
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getSortKey() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getSortKey();
					alphaIndexer.add(new Pair(name,i));
					sections.add(name);
				}
			}
			
			
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// A row view is inflated and its children cached in a ViewHolder only when no recycled
			// view is passed in. A recycled view reuses its holder, so every child is reset below.
			if (convertView == null) {			
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.sort_key);
				holder.lyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.telephone);
				holder.check = (ImageView) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			ContactData cv = list.get(position);
			holder.name.setText(cv.getName());
			holder.number.setText(cv.getTelephone());
			String currentStr = cv.getSortKey();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSortKey() : " ";
			// The tick icon shows only in multi-select mode.
			if(fromWhich==0){
				if (cv.getCheck()==0){
					holder.check.setImageResource(R.drawable.not_check);
				}
				else {
					holder.check.setImageResource(R.drawable.have_check);
				}
			}
			else{
				holder.check.setVisibility(View.GONE);
			}
			// The letter header shows only on the first row of a section, by the same rule the
			// constructor uses.
			if (!previewStr.equals(currentStr)) 
			{
				holder.lyLayout.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			}
			else
			{
				holder.lyLayout.setVisibility(View.GONE);
			}	

			return convertView;
		}
		
		
		
	}
	
	private int fromWhich = 0;
	public void Init() {
		// A FromWhich of 0 gives multi-select with a confirm button, and a FromWhich of 1 returns
		// one tapped contact.
		fromWhich = getIntent().getIntExtra("FromWhich", 0);
		PreInit("联系人");
		tv_ok = (TextView) findViewById(R.id.tv_choose);
		if(fromWhich==0) tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setText("确定");
		rl_suoyinLayout = (RelativeLayout) findViewById(R.id.rl_suoyin);
		rl_suoyinLayout.bringToFront();
		search_datas = new ArrayList<ContactData>();
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(watcher);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key only hides the keyboard, because filtering already runs on each
				// text change; returning true consumes every editor action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) et_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
	    });
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int flat = 0;
				// Ticked contacts go to the ContainDatas list chosen by fromWhere (0 addA, 1 addB,
				// 2 addC) and are removed from contacts. The i-- is needed because a removal
				// shifts the next element into index i, which would otherwise be skipped.
				if(fromWhere==0){
					for (int i=0;i<contacts.size();i++){
						if (contacts.get(i).getCheck()==1){
							contacts.get(i).setCheck(0);
							ContainDatas.addA(contacts.get(i));
							contacts.remove(i);
							i--;
							flat = 1;
						}
					}
				}
				if (fromWhere==1){
					for (int i=0;i<contacts.size();i++){
						if (contacts.get(i).getCheck()==1){
							contacts.get(i).setCheck(0);
							ContainDatas.addB(contacts.get(i));
							contacts.remove(i);
							i--;
							flat = 1;
						}
					}
				}
				if(fromWhere==2){
					for (int i=0;i<contacts.size();i++){
						if (contacts.get(i).getCheck()==1){
							contacts.get(i).setCheck(0);
							ContainDatas.addC(contacts.get(i));
							contacts.remove(i);
							i--;
							flat = 1;
						}
					}
				}
				reFresh(contacts);
				if(flat==1) {
					Toast.makeText(FromContactListActivity.this, "已导入",Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		// fromWhere is read after the listener is set, which works because the listener reads it
		// only on click.
		fromWhere = getIntent().getIntExtra("FromWhere", 0);
		haveChoose = ContainDatas.getWholeDatas();

	}

	private String getSortKey(String sortKeyString) {
		// The first character of the sort key is uppercased; a letter A–Z becomes the section, and
		// anything else, such as a digit, falls under "#".
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		}
		return "#";
	}
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Filters again on every keystroke.
			getSearchData(arg0);

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	public void getSearchData(CharSequence arg0) {
		this.search_datas.clear();
		for (int i = 0; i < contacts.size(); i++) {
			// A contact matches if its name or number contains the text, or if its one-letter sort
			// key contains the uppercased text. Typing "b" therefore also lists everyone under B.
			// Empty text matches every contact, which restores the full list.
			if (contacts.get(i).getName().contains(arg0)
					|| contacts.get(i).getTelephone().contains(arg0)
					|| contacts.get(i).getSortKey()
							.contains(arg0.toString().toUpperCase())) {
				this.search_datas.add(contacts.get(i));
			}
		}
		reFresh(search_datas);

	}
	public void reFresh(ArrayList<ContactData> Mydatas){
		
		if(Mydatas.size()>0){
			// Creating ListAdapter replaces sections, so AlphabetAdapter must be built after it to
			// show the matching index letters.
			adapter = new ListAdapter(this,Mydatas);
			contactsListView.setAdapter(adapter);
			anotherAdapter = new AlphabetAdapter(this, sections);
			suoyinListView.setAdapter(anotherAdapter);
			if(sections.size()<=1||Mydatas.size()==0){
				titleLayout.setVisibility(View.GONE);
			}
			contactsListView.setVisibility(View.VISIBLE);
			suoyinListView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			rl_suoyinLayout.setVisibility(View.VISIBLE);
		}
		else{
			contactsListView.setVisibility(View.GONE);
			suoyinListView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			rl_suoyinLayout.setVisibility(View.GONE);
		}
		// Scroll and item listeners are attached again for each list shown.
		if (Mydatas.size()>0) setupContactsListView();
	}
	private int fromWhere = 0;


}
