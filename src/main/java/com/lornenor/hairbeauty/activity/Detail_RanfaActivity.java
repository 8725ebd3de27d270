/*
 * Shows one price item passed in the launching intent: its thumbnail, title, price with a 元
 * suffix, and summary. onCreate reads the item, init binds the views and the back button, and
 * updateUI fills them.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

/**
 * 价格详细activity
 */
public class Detail_RanfaActivity extends Activity
{
    private TextView common_top, detail_price_name1;
    
    private PriceInfo priceInfo;
    
    private ImageView iv_priceback;
    
    private ImageView detail_price_icon;
    
    private DuanImageUtils loader;
    
    private TextView detail_price_name, detail_price_jiage, detail_price_shuoming;
    
    /**
     * Log tag used for the price item logged in onCreate.
     */
    private static final String Tag = "Detail_HuyuankaActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        
        setContentView(R.layout.detail_price_activity);
        
        // The launching intent must carry a Serializable PriceInfo under "PriceInfo"; without any
        // extras, getExtras returns null and this line throws.
        priceInfo = (PriceInfo) this.getIntent().getExtras()
                .getSerializable("PriceInfo");
        Log.i(Tag, priceInfo.getTitle() + priceInfo.getPrice());
        // init must come first because updateUI writes into the views and the loader that init
        // creates.
        init();
        updateUI();
    }
    
    /**
     * 初始化
     */
    private void init()
    {
        common_top = (TextView) this.findViewById(R.id.common_top);
        common_top.setText("查看染发");
        
        detail_price_name1 = (TextView) this.findViewById(R.id.detail_price_name1);
        detail_price_name1.setText("项目名称");
        iv_priceback = (ImageView) this.findViewById(R.id.iv_priceback);
        iv_priceback.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Detail_RanfaActivity.this.finish();
            }
        });
        detail_price_icon = (ImageView) this.findViewById(R.id.detail_price_icon);
        detail_price_name = (TextView) this.findViewById(R.id.detail_price_name);
        detail_price_jiage = (TextView) this.findViewById(R.id.detail_price_jiage);
        detail_price_shuoming = (TextView) this.findViewById(R.id.detail_price_shuoming);
        loader = new DuanImageUtils();
    }
    
    /**
     * 更新UI
     */
    private void updateUI()
    {
        loader.showImage(priceInfo.getThumb(), detail_price_icon);
        detail_price_name.setText(priceInfo.getTitle());
        // The price is concatenated with 元, so a price of 88 is shown as "88元".
        detail_price_jiage.setText(priceInfo.getPrice() + "元");
        detail_price_shuoming.setText(priceInfo.getSummary());
    }
    
}
