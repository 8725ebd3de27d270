/*
 * Builds achartengine chart views in one of three modes chosen at construction: plain bar, pie, or
 * a combined XY chart. The bar and combined modes share one XYMultipleSeriesRenderer, which the
 * constructor styles, and they draw a dataset that setDataset builds. The pie mode uses its own
 * CategorySeries and DefaultRenderer, which setPaiData fills. Callers fill the data for their mode
 * first and then call getChartView, which passes the stored objects to ChartFactory.
 */
package com.lornenor.hairbeauty.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.SatisfactionItemInfo;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CustomChartRender {
	/** Bar只显示 */
	public static final int TYPE_BAR_ONLY = 0;
	/** 饼状图 */
	public static final int TYPE_PIE_ONLY = 1;
	/**
	 * Combined XY chart; each series is drawn as the chart type named at the same index of
	 * chartTypeArray.
	 */
	public static final int TYPE_BAR_LINE = 2;
	
	// 饼状图用
	private CategorySeries mSeries = new CategorySeries("你好");
	/**
	 * Used only by the pie path (TYPE_PIE_ONLY); the XY renderer and dataset are ignored there.
	 */
	private DefaultRenderer mRenderer = new DefaultRenderer();
	
	private Context context;
	private XYMultipleSeriesRenderer renderer;
	private int viewType;
	/** Bar和Line的数据渲染 */
	private XYMultipleSeriesDataset dataset;
	/**
	 * Chart type names for the combined mode; setDataset appends one "Bar" entry per colour, that
	 * is, one per series it adds.
	 */
	private ArrayList<String> chartTypeArray = new ArrayList<String>();

	public CustomChartRender(Context context, int type) {
		this.context = context;
		this.viewType = type;
		// The renderer is styled once here; setPanEnabled is called twice below and the later
		// (true, false) call wins, so the chart pans horizontally only.
		renderer = new XYMultipleSeriesRenderer();
		// 禁止上下移动
		renderer.setPanEnabled(false, false);
		renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.textSize));
		renderer.setLegendTextSize(context.getResources().getDimension(R.dimen.textSize));
		renderer.setXLabelsColor(context.getResources().getColor(R.color.register_backcolor));
		renderer.setYLabelsColor(0,context.getResources().getColor(R.color.register_backcolor));
		// Margins are top, left, bottom, right, in pixels; the pie renderer in setPaiData uses the
		// same values.
		renderer.setMargins(new int[] { 40, 30, 15, 0 });
		renderer.setBarWidth(context.getResources().getDimension(R.dimen.barWidth));
		// 设置柱形图之间的距离
		renderer.setBarSpacing(0.5);
		// 设置左右滚动
		renderer.setPanEnabled(true, false);
		// 设置是否显示网格
		renderer.setShowGrid(true);
		// 设置网格颜色
		renderer.setGridColor(Color.GRAY);
		renderer.setAxesColor(Color.GRAY);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
	}
	
	public XYMultipleSeriesRenderer getRenderer(){
		return renderer;
	}
	
	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}
	
	/**
	 * Returns null for any type other than the three constants. The bar and combined modes read
	 * dataset, which stays null until setDataset has run.
	 */
	public View getChartView() {
		View chartView = null;
		if (viewType == TYPE_BAR_ONLY) {
			chartView = ChartFactory.getBarChartView(context, dataset, renderer,BarChart.Type.DEFAULT);
		} else if (viewType == TYPE_PIE_ONLY) {
			chartView = ChartFactory.getPieChartView(context, mSeries, mRenderer);
		} else if (viewType == TYPE_BAR_LINE) {
			// Converts the accumulated names into the String[] the combined chart takes, one name
			// per series.
			String[] chartTypeArraySt = chartTypeArray.toArray(new String[]{});
			chartView = ChartFactory.getCombinedXYChartView(context,
					dataset, renderer, chartTypeArraySt);
		}
		return chartView;
	}
	
	
	/**
	 * 饼状图
	 */
	public void setPaiData(Context context,SatisfactionItemInfo info){
		// 开始角度（不同百分比之间的）
		mRenderer.setStartAngle(180);
		//显示底部标签文字颜色
		mRenderer.setLabelsColor(context.getResources().getColor(R.color.bigred));
		//是否可以滚动
		mRenderer.setPanEnabled(false);
		//显示底部标签文字大小
		mRenderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.textSize));
		//关闭示例  显示在右侧
		mRenderer.setLegendTextSize(context.getResources().getDimension(R.dimen.textSize));
		mRenderer.setMargins(new int[] { 40, 30, 15, 0 });
		// When all three counts are "0", one slice of value 0 + 1 = 1 is added, still labelled
		// with the zero count, so the pie draws a full circle instead of nothing. A non-numeric
		// count makes Double.parseDouble throw.
		if(info.getMost_count().equals("0") && info.getMore_count().equals("0") && info.getLess_count().equals("0")){
			// 数据 
			mSeries.add("非常满意"+info.getMost_count()+"人", Double.parseDouble(info.getMost_count())+1);
			// 显示的每一个颜色块
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			// 设置每一个显示颜色块的颜色值
			renderer.setColor(context.getResources().getColor(R.color.bigred));
			mRenderer.addSeriesRenderer(renderer);
		}else{
			// Otherwise only non-zero counts get a slice, and each slice's colour renderer is
			// added in the same order, since DefaultRenderer pairs them by index; counts "3", "0",
			// "2" give two slices of 3 and 2. Each call appends to mSeries and mRenderer rather
			// than replacing them.
			if(!info.getMost_count().equals("0")){
				// 数据 
				mSeries.add("非常满意"+info.getMost_count()+"人", Double.parseDouble(info.getMost_count()));
				// 显示的每一个颜色块
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// 设置每一个显示颜色块的颜色值
				renderer.setColor(context.getResources().getColor(R.color.bigred));
				mRenderer.addSeriesRenderer(renderer);
			}
			if(!info.getMore_count().equals("0")){
				// 数据 
				mSeries.add("满意"+info.getMore_count()+"人", Double.parseDouble(info.getMore_count()));
				// 显示的每一个颜色块
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// 设置每一个显示颜色块的颜色值
				renderer.setColor(context.getResources().getColor(R.color.satisyfy));
				mRenderer.addSeriesRenderer(renderer);
			}
			if(!info.getLess_count().equals("0")){
				// 数据 
				mSeries.add("不满意"+info.getLess_count()+"人", Double.parseDouble(info.getLess_count()));
				// 显示的每一个颜色块
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// 设置每一个显示颜色块的颜色值
				renderer.setColor(context.getResources().getColor(R.color.grey));
				mRenderer.addSeriesRenderer(renderer);
			}
		}
		
	}
	/**
	 * Makes one series per colour, with barDataList.get(k) holding the values of series k, so
	 * barDataList needs at least barColorList.size() entries. Fixes Y at 0 to 100 and replaces
	 * dataset, while series renderers and "Bar" names are appended to those from earlier calls.
	 */
	public void setDataset(ArrayList<Integer> barColorList,ArrayList<String> xLabelList,ArrayList<String> dataTypeList,ArrayList<ArrayList<Integer>> barDataList) {
		setXLabel(xLabelList);
		setYLabelAuto(0, 100);
		dataset = new XYMultipleSeriesDataset();
		int barTypeCount = barColorList.size();
		int barCount = 0;
		for (int i = 0; i < barTypeCount; i++) {
			chartTypeArray.add("Bar");
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(barColorList.get(i));
			renderer.addSeriesRenderer(r);
		}
		for (int k = 0; k < barTypeCount; k++) {
			CategorySeries series = new CategorySeries("百分比");
			barCount = barDataList.get(k).size();
			for (int j = 0; j < barCount; j++) {
				series.add(barDataList.get(k).get(j));
			}
			// toXYSeries places the j-th value at x = j + 1, which lines up with the text labels
			// that setXLabel adds at 1 + i.
			dataset.addSeries(series.toXYSeries());
		}
	}

	/**
	 * 设置X轴标签
	 */
	public void setXLabel(ArrayList<String> xLabelList) {
		// The visible X range is fixed at 0 to 7, and setXLabels(0) turns off numeric labels so
		// only the text labels show; three labels, for example, land at x = 1, 2 and 3.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(7);
		renderer.setXLabels(0);
		for (int i = 0; i < xLabelList.size(); i++) {
			renderer.addTextLabel(1 + i, xLabelList.get(i));
		}
	}

	/**
	 * 设置Y轴标签
	 */
	public void setYLabelAuto(int min, int max) {
		// Fixed range with about five Y labels; setDataset passes 0 and 100.
		renderer.setYAxisMin(min);
		renderer.setYAxisMax(max);
		renderer.setYLabels(5);
	}
}
