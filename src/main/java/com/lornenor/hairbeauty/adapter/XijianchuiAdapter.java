/*
 * Gives the price list its own adapter type while inheriting all behaviour from HuiyuankaAdapter
 * unchanged.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;

import com.lornenor.hairbeauty.bean.PriceInfo;

import java.util.List;

/**
 * 洗剪吹等价目列表：与会员卡列表同样显示图片和名称。
 */
public class XijianchuiAdapter extends HuiyuankaAdapter {

	public XijianchuiAdapter(Context context, List<PriceInfo> priceInfos) {
		super(context, priceInfos);
	}
}
