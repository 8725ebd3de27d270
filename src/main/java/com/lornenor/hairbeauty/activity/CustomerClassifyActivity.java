/*
 * Shows customer records from one of three groups held in ContainDatas, picked with the a, b and c
 * tabs, as a list with letter headers and a side index that jumps to each letter. onCreate loads
 * the groups from file and onDestroy saves all three back. Every onResume runs Init, which calls
 * getType to reload the selected group. getType passes the group, or its search-filtered subset,
 * to reFresh. reFresh builds a ListAdapter whose constructor rebuilds the shared alphaIndexer and
 * sections that the index list and the scroll header read. Tapping a row opens the edit screen,
 * the right panel deletes after confirmation, and connect offers call or SMS.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.AlphabetAdapter;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.bean.Pair;
import com.lornenor.hairbeauty.util.ContainDatas;
import com.lornenor.hairbeauty.view.SwipeListView;

import java.util.ArrayList;

public class CustomerClassifyActivity extends BaseActivity implements View.OnClickListener {
	private SwipeListView contactsListView;
	private ListAdapter adapter;
	/**
	 * Pairs of a sort key and the list position of its first row; entry i always matches sections
	 * entry i, because the ListAdapter constructor fills both in the same loop.
	 */
	private ArrayList<Pair> alphaIndexer; // ListView的索引
	private AlphabetIndexer indexer; // 特殊的listview快速索引
	private ArrayList<ContactData> datas = new ArrayList<ContactData>();
	private ArrayList<ContactData> search_datas = new ArrayList<ContactData>();
	private ArrayList<String> sections; // 分组首字母列表，用作右侧索引的数据源
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private TextView title;
	private LinearLayout titleLayout;

	private RelativeLayout rl_suoyinLayout;
	private ListView suoyinListView;
	private AlphabetAdapter anotherAdapter;
	private ImageView tv_add;
	private EditText et_search;
	private ImageView iv_search;
	private TextView tv_A;
	private TextView tv_B;
	private TextView tv_C;
	/**
	 * View id of the selected tab. Init reuses it to restore the tab on resume, and delete uses it
	 * to pick which group to remove from.
	 */
	private int type = R.id.a;

	private Dialog phoneDialog;
	private int fromWhere = 0;

	private int lastFirstVisibleItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_classify_activity);
		getIntent();
		// The groups must be loaded before getType reads them in onResume.
		ContainDatas.getWholeDatasFromFile(this);
		PreInit("顾客档案");
		tv_add = (ImageView) findViewById(R.id.iv_choose);
		tv_add.setVisibility(View.VISIBLE);
		tv_add.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(watcher);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every action returns true, so the editor never
				// runs its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
		});

		tv_A = (TextView) findViewById(R.id.a);
		tv_B = (TextView) findViewById(R.id.b);
		tv_C = (TextView) findViewById(R.id.c);
		tv_A.setOnClickListener(this);
		tv_B.setOnClickListener(this);
		tv_C.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running Init on every resume reloads the current group, so returning from the add or
		// edit screen shows a freshly built list.
		Init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes back groups 0, 1 and 2, including any deletions made on this screen.
		ContainDatas.saveWholeData(0, this);
		ContainDatas.saveWholeData(1, this);
		ContainDatas.saveWholeData(2, this);
	}

	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke re-filters the current group from scratch.
			getSearchData(s);

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	public void Init() {
		contactsListView = (SwipeListView) findViewById(R.id.sv_info);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title);
		rl_suoyinLayout = (RelativeLayout) findViewById(R.id.rl_suoyin);
		// bringToFront raises the index above the contact list in drawing order so it is not
		// covered.
		rl_suoyinLayout.bringToFront();
		suoyinListView = (ListView) findViewById(R.id.suoyin);
		suoyinListView.bringToFront();
		suoyinListView.setDivider(null);
		// Restores the highlight of the stored tab and reloads that group, keeping any active
		// search.
		getType(type);

		suoyinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The index list's position lines up with alphaIndexer because both come from
				// sections, so place is the first row for that letter.
				int i = alphaIndexer.get(position).place;
				contactsListView.setSelection(i);
			}

		});

		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row is taken from the list shown, which a search may have filtered; "which"
				// is its place in the whole group, where the edit replaces it.
				ContactData contact = (ContactData) parent.getItemAtPosition(position);
				intent.putExtra("Contact", contact);
				intent.putExtra("FromWhere", 1);
				intent.putExtra("which", datas.indexOf(contact));
				intent.setClass(CustomerClassifyActivity.this, AddNewCustomerActivity.class);
				startActivity(intent);
			}
		});
	}

	public void getType(int id) {
		type = id;
		// Fills the chosen tab red with white text and outlines the other two.
		TextView[] contain = { tv_A, tv_B, tv_C };
		int[] ids = { R.id.a, R.id.b, R.id.c, };
		for (int i = 0; i < 3; i++) {
			if (id == ids[i]) {
				contain[i].setBackgroundResource(R.color.bigred);
				contain[i].setTextColor(getResources().getColor(R.color.white));

			} else {
				contain[i].setBackgroundResource(R.drawable.ba_border_bigred);
				contain[i].setTextColor(getResources().getColor(R.color.bigred));
			}

		}

		// Any id other than a or b falls to group c, since onClick sends every id except iv_choose
		// here.
		if (id == R.id.a) {
			this.datas = ContainDatas.getADatas();
		} else if (id == R.id.b) {
			this.datas = ContainDatas.getBDatas();
		} else {
			this.datas = ContainDatas.getCDatas();
		}
		// Keeps the typed search applied when the tab changes or the screen resumes.
		if (this.et_search.getText().toString().length() > 0) {

			getSearchData(this.et_search.getText().toString());
		} else {
			reFresh(this.datas);
		}

	}

	/**
	 * Name and telephone must contain the keyword exactly, while the sort key is matched against
	 * the upper-cased keyword, so "z" finds sort key "Z". An empty keyword matches every record,
	 * because contains("") is true. search_datas is cleared first, so each call replaces the
	 * earlier results.
	 */
	public void getSearchData(CharSequence keyword) {
		this.search_datas.clear();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getName().contains(keyword) || datas.get(i).getTelephone().contains(keyword)
					|| datas.get(i).getSortKey().contains(keyword.toString().toUpperCase())) {
				this.search_datas.add(datas.get(i));
			}

		}
		reFresh(this.search_datas);

	}

	/**
	 * With an empty list, every list view is hidden and no scroll listener is set.
	 */
	public void reFresh(ArrayList<ContactData> Mydatas) {
		if (Mydatas.size() > 0) {
			// 设置adapter
			adapter = new ListAdapter(CustomerClassifyActivity.this, Mydatas);
			contactsListView.setAdapter(adapter);
			// 设置索引adapter
			this.anotherAdapter = new AlphabetAdapter(this, this.sections);
			this.suoyinListView.setAdapter(anotherAdapter);
			if (this.sections.size() <= 1 || Mydatas.size() == 0) {
				titleLayout.setVisibility(View.GONE);
			}
			contactsListView.setVisibility(View.VISIBLE);
			suoyinListView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			rl_suoyinLayout.setVisibility(View.VISIBLE);
		} else {
			contactsListView.setVisibility(View.GONE);
			suoyinListView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			rl_suoyinLayout.setVisibility(View.GONE);
		}

		if (Mydatas.size() > 0) {
			// Set after the adapter so the listener reads this list's alphaIndexer.
			setupContactsListView();
		}

	}

	/*
	 * 
	 * 滚动时更新顶部的分组字母
	 */
	private void setupContactsListView() {

		contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Finds the section holding the first visible row. With places [0,3,7] and
				// firstVisibleItem 5, only i=1 passes (5>=3, 5<=7). At a boundary such as 3, both
				// i=0 and i=1 pass, and the later one wins, giving 1.
				if (alphaIndexer.size() > 0 && alphaIndexer != null) {
					int currentSetion = -1;
					for (int i = 0; i <= alphaIndexer.size() - 1; i++) {
						if (i == alphaIndexer.size() - 1 && firstVisibleItem >= alphaIndexer.get(i).place) {
							currentSetion = i;
						} else {
							if ((firstVisibleItem >= alphaIndexer.get(i).place)
									&& firstVisibleItem <= alphaIndexer.get(i + 1).place) {
								currentSetion = i;
							}
						}
					}

					if (firstVisibleItem != lastFirstVisibleItem) {
						// Resets the header's top margin to 0 so it sits at the top of the list.
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						params.topMargin = 0;

						titleLayout.setLayoutParams(params);
						title.setText(sections.get(currentSetion));
					}
				}

			}
		});

	}

	/*
	 * 
	 * Adapter
	 */

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContactData> list;
		private Context mContext;

		/**
		 * Expects a list sorted by sort key, so equal keys are adjacent; otherwise the same letter
		 * appears twice in the index. Keys A, A, B give pairs (A,0) and (B,2) and sections [A, B].
		 * Row 0 is compared with " ", so it always starts a section.
		 */
		public ListAdapter(Context context, ArrayList<ContactData> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			mContext = context;
			alphaIndexer = new ArrayList<Pair>();
			sections = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getSortKey();
				// 上一个汉语拼音首字母，如果不存在为空格
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getSortKey() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getSortKey();
					alphaIndexer.add(new Pair(name, i));
					sections.add(name);
				}
			}

		}

		private class ViewHolder {
			LinearLayout item_left;
			LinearLayout item_right;
			TextView alpha;
			LinearLayout lyLayout;
			TextView name;
			TextView number;
			ImageView check;
			TextView connect;
			TextView item_right_title;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_info_item, parent, false);
				holder = new ViewHolder();
				holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
				holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
				holder.alpha = (TextView) convertView.findViewById(R.id.sort_key);
				holder.lyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.telephone);
				holder.check = (ImageView) convertView.findViewById(R.id.check);
				holder.connect = (TextView) convertView.findViewById(R.id.connect);
				holder.item_right_title = (TextView) convertView.findViewById(R.id.top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The left part fills the row and the right delete panel gets a fixed 120-pixel width,
			// set again on every bind.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.MATCH_PARENT);

			holder.item_right.setLayoutParams(lp2);

			ContactData cv = list.get(position);
			holder.name.setText(cv.getName());
			holder.number.setText(cv.getTelephone());
			// 当前汉语拼音首字母
			String currentStr = cv.getSortKey();
			// 上一个汉语拼音首字母，如果不存在为空格
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSortKey() : " ";
			holder.check.setVisibility(View.INVISIBLE);

			// A header shows only on the first row of a sort key, the same rule the constructor
			// uses, so headers match the index entries.
			if (!previewStr.equals(currentStr)) {
				holder.lyLayout.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
				holder.item_right_title.setVisibility(View.VISIBLE);

			} else {
				holder.lyLayout.setVisibility(View.GONE);
				holder.item_right_title.setVisibility(View.GONE);
			}

			// Listeners are re-attached on every bind because a recycled view would otherwise act
			// on the row it showed before.
			holder.item_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new AlertDialog.Builder(CustomerClassifyActivity.this).setTitle("提示").setMessage("您确定要删除吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// position is an index into the list shown on screen, which
									// a search may have filtered; the group's remove method takes
									// the customer's place in the whole group. getType then
									// reloads the group and rebuilds the list.
									int place = datas.indexOf(list.get(position));
									if (type == R.id.a) {
										ContainDatas.removeA(place);
										getType(type);
									} else if (type == R.id.b) {
										ContainDatas.removeB(place);
										getType(type);
									} else {
										ContainDatas.removeC(place);
										getType(type);
									}

								}
							}).setNegativeButton("取消", null).create().show();

				}
			});

			holder.connect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog is built on each tap and kept in the field so the button
					// listeners can dismiss it.
					phoneDialog = new Dialog(CustomerClassifyActivity.this, R.style.photoDialog);
					phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					phoneDialog.setContentView(R.layout.dialog_phone_sms);
					TextView tv_cancel = (TextView) phoneDialog.findViewById(R.id.textView1);
					TextView tv_phone = (TextView) phoneDialog.findViewById(R.id.textView2);
					TextView tv_sms = (TextView) phoneDialog.findViewById(R.id.textView3);
					TextView tv_telephone = (TextView) phoneDialog.findViewById(R.id.textView7);
					tv_telephone.setText(list.get(position).getTelephone());

					tv_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							phoneDialog.dismiss();
						}

					});

					tv_phone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ list.get(position).getTelephone()));
							mContext.startActivity(intent);
							phoneDialog.dismiss();
						}

					});

					tv_sms.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String uriString = "smsto:" + list.get(position).getTelephone();
							Uri smsToUri = Uri.parse(uriString);
							// SENDTO with an smsto: URI opens a messaging app addressed to the
							// customer, with the body pre-set to two spaces.
							Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
							mIntent.putExtra("sms_body", "  ");
							mContext.startActivity(mIntent);
							phoneDialog.dismiss();

						}

					});

					Window diaWindow = phoneDialog.getWindow();
					WindowManager.LayoutParams lp = diaWindow.getAttributes();
					diaWindow.setGravity(Gravity.BOTTOM);
					diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
					// Makes the bottom-anchored dialog as wide as the screen.
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
					lp.width = dm.widthPixels;
					diaWindow.setAttributes(lp);
					phoneDialog.show();
				}

			});

			return convertView;
		}

	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10dp gives 15.5,
	 * which becomes 15.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 获取大写首字母，非字母时返回"#"
	private String getSortKey(String sortKeyString) {
		// The input must not be empty. "zhang" gives "Z", while "3x" gives "#".
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (!key.matches("[A-Z]")) {
			key = "#";
		}
		return key;
	}

	@Override
	public void onClick(View v) {
		int Id = v.getId();
		switch (Id) {
		// Only the add icon opens a new screen; the three tab views reach the default branch.
		case R.id.iv_choose:
			Intent intent = new Intent();
			intent.setClass(this, AddCustomerActivity.class);
			startActivity(intent);
			break;

		default:
			getType(Id);
			break;
		}

	}

}
