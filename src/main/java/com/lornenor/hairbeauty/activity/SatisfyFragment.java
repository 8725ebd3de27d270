/*
 * Shows a user's satisfaction statistics in three tabs: this month's counts and percentages, a
 * monthly trend bar chart and an overall pie chart. Loading is a chain of three GET requests that
 * share one Handler. The reply tagged 5 fills the counts and starts request 10 for the trend. Its
 * reply starts request 20 for the overall figures, whose reply closes the progress dialog and
 * opens tab 0. The fields qushi and wholesatisfaction are shared by the handler and chooseWhich,
 * so a tab click before reply 20 builds charts from the initial empty list and null overall value.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.bean.Pair;
import com.lornenor.hairbeauty.bean.SatisfactionItemInfo;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.CustomChartRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SatisfyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; Init looks up every widget in it, so it must be set before Init
	 * runs.
	 */
	private View view;
	private FamilyItemInfo familyInfo;
	private SatisfactionItemInfo satisfactionItemInfo;
	private TextView very_num, general_num, not_num;
	private Button very_image, general_image, not_image;

	private LinearLayout ll_thisMonth, ll_bar, ll_pai;
	private TextView tv_thisMonth, tv_qushi, tv_whole;

	private Dialog dialog1;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Trend points from reply 10, replaced as a whole list rather than appended to.
	 */
	private ArrayList<Pair> qushi = new ArrayList<Pair>();

	private SatisfactionItemInfo wholesatisfaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.satisfy_fragment, container, false);

		// The fragment must be created with arguments holding "familyInfo"; without them this line
		// throws, and the user id from it is sent in every request.
		familyInfo = (FamilyItemInfo) getArguments().getSerializable(
				"familyInfo");

		// Widgets must be bound here, before any reply can reach updateUI and write to them.
		Init();
		Map<String, String> data = new HashMap<String, String>();
		data.put("user", familyInfo.getUser() + "");
		data.put("date", "month");
		data.put("token", Constants.token);
		// The dialog is cancelled only in case 20, so it stays up until the whole chain of replies
		// has arrived.
		dialog1 = helper.showDialog_my(getActivity());
		// Tag 5 routes this reply to the first case of the handler, which starts the rest of the
		// chain.
		StartThreadUtil.getStringByGetUTF8(handler,
				AllUrlUtil.URLMap.get("URL_account_satisfaction_statistics"),
				5, data);

		return view;
	}

	// Builds the trend bar chart and the overall pie chart, then shows the tab at index i
	private void chooseWhich(int i) {
		ArrayList<Integer> barColors = new ArrayList<Integer>();
		barColors.add(this.getResources().getColor(R.color.register_backcolor));
		ArrayList<String> xLable = new ArrayList<String>();
		for (int j = 0; j < qushi.size(); j++) {
			// Each name is read by position: characters 0–3 are the year and 5–6 the month, so a
			// name shorter than seven characters throws here.
			String year = qushi.get(j).name.substring(0, 4);
			String month = qushi.get(j).name.substring(5, 7);
			// A leading zero is dropped, so month "04" becomes "4"; the label puts the month above
			// the year.
			if (month.substring(0, 1).equals("0")) {
				month = month.substring(1, 2);
			}
			String lab = month + "\n" + year;
			xLable.add(lab);

		}

		ArrayList<ArrayList<Integer>> dataList = new ArrayList<ArrayList<Integer>>();

		ArrayList<Integer> fenb = new ArrayList<Integer>();
		for (int j = 0; j < qushi.size(); j++) {
			// Each point's place value is one bar height, and all points form a single series.
			fenb.add(qushi.get(j).place);
		}
		dataList.add(fenb);

		// The second argument picks the chart type: the bar chart or the pie chart.
		CustomChartRender bar_r = new CustomChartRender(getActivity(), CustomChartRender.TYPE_BAR_ONLY);
		CustomChartRender pai_r = new CustomChartRender(getActivity(), CustomChartRender.TYPE_PIE_ONLY);
		ArrayList<String> dataTypes = new ArrayList<String>();
		dataTypes.add("月份");
		bar_r.setDataset(barColors, xLable, dataTypes, dataList);
		pai_r.setPaiData(getActivity(), this.wholesatisfaction);
		LinearLayout[] lls = { ll_thisMonth, ll_bar, ll_pai };
		TextView[] tvs = { tv_thisMonth, tv_qushi, tv_whole };
		// Three tabs, indexed as onClick maps them; the chosen one is shown with white text on
		// red, and the others are hidden with red text.
		for (int j = 0; j < 3; j++) {
			if (i == j) {
				lls[j].setVisibility(View.VISIBLE);
				tvs[j].setTextColor(getResources().getColor(R.color.white));
				tvs[j].setBackgroundResource(R.color.bigred);
				if (i == 1) {
					// A new chart view takes the place of the previous one on every selection of
					// the trend or overall tab.
					lls[j].removeAllViews();
					lls[j].addView(bar_r.getChartView());
				}
				if (i == 2) {
					lls[2].removeAllViews();
					lls[2].addView(pai_r.getChartView());
				}
			} else {
				lls[j].setVisibility(View.GONE);
				tvs[j].setTextColor(getResources().getColor(R.color.bigred));
				tvs[j].setBackgroundResource(R.color.edit_background);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The screen was left before the reply came: the chain stops here.
			if (getActivity() == null) {
				return;
			}
			// msg.what names the step of the chain, and the body arrives under the "jsonString"
			// key.
			int what = msg.what;
			String responString = msg.getData().getString("jsonString");
			switch (what) {
			case 5:
				Log.i("Detail", responString + what);
				satisfactionItemInfo = JsonTools
						.getSatisfactionInfo(responString);
				updateUI(satisfactionItemInfo);
				break;
			case 10:
				Log.i("Detail", responString + what);
				qushi = JsonTools.getQushi(responString);
				Map<String, String> data = new HashMap<String, String>();
				data.clear();
				data.put("user", familyInfo.getUser() + "");
				data.put("token", Constants.token);
				// Request 20 starts only after the trend list is stored, so reply 20 always finds
				// it set.
				StartThreadUtil.getStringByGetUTF8(handler,
						AllUrlUtil.URLMap.get("URL_account_satisfy"), 20, data);
				break;
			case 20:
				Log.i("Detail", responString + what);
				wholesatisfaction = JsonTools.getzonglan(responString);
				// Reached only when all three replies have come in.
				dialog1.cancel();
				// Opening tab 0 also builds both charts from the data just stored.
				chooseWhich(0);
				break;
			}
		}
	};

	public void Init() {
		very_num = (TextView) view.findViewById(R.id.very_num);
		general_num = (TextView) view.findViewById(R.id.general_num);
		not_num = (TextView) view.findViewById(R.id.not_num);

		very_image = (Button) view.findViewById(R.id.very_image);
		general_image = (Button) view.findViewById(R.id.general_image);
		not_image = (Button) view.findViewById(R.id.not_image);

		ll_bar = (LinearLayout) view.findViewById(R.id.layout_energy_bar);
		ll_pai = (LinearLayout) view.findViewById(R.id.layout_energy_line);
		ll_thisMonth = (LinearLayout) view.findViewById(R.id.thisMonth);

		tv_qushi = (TextView) view.findViewById(R.id.qushi);
		tv_thisMonth = (TextView) view.findViewById(R.id.this_month);
		tv_whole = (TextView) view.findViewById(R.id.whole);
		tv_qushi.setOnClickListener(this);
		tv_thisMonth.setOnClickListener(this);
		tv_whole.setOnClickListener(this);
	}

	/**
	 * Fills the three counts with a 人 suffix and the three shares with %, then starts request 10
	 * for the first page ("pages" 0) of trend data.
	 */
	private void updateUI(SatisfactionItemInfo satisfactionItemInfo) {
		very_num.setText(satisfactionItemInfo.getMost_count() + "人");
		general_num.setText(satisfactionItemInfo.getMore_count() + "人");
		not_num.setText(satisfactionItemInfo.getLess_count() + "人");

		very_image.setText(satisfactionItemInfo.getPer_most_count() + "%");
		general_image.setText(satisfactionItemInfo.getPer_more_count() + "%");
		not_image.setText(satisfactionItemInfo.getPer_less_count() + "%");

		Map<String, String> data = new HashMap<String, String>();
		data.clear();
		data.put("user", familyInfo.getUser() + "");
		data.put("pages", "0");
		data.put("token", Constants.token);
		StartThreadUtil.getStringByGetUTF8(handler,
				AllUrlUtil.URLMap.get("URL_account_satisfaction_all"), 10, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.this_month:
			chooseWhich(0);
			break;
		case R.id.qushi:
			chooseWhich(1);
			break;
		case R.id.whole:
			chooseWhich(2);
			break;

		default:
			break;
		}
	}

}
