/*
 * Edits a customer contact that lives in one of three in-memory lists (A, B, C) kept by
 * ContainDatas. With FromWhere 0 the form starts empty and editable. With FromWhere 1 it is filled
 * from the passed ContactData and stays read-only until tv_ok is pressed once. On save, an edited
 * contact is first removed at index which from the list of its old category, then added to the
 * list for the chosen one. Categories are tracked as view ids (R.id.a/b/c) on screen but as 0/1/2
 * in ContactData, and getType converts between them.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.util.ContainDatas;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.PinYin;

/**
 * 关于新添加的或修改联系人的Activity的控制
 * FromWhere:从那里跳转至此Activity，1代表从点击导入通讯录的联系人处跳转
 * int state:0--可编辑 1--不可编辑
 * String name/info/telephone根据上方写字框是否写了便存入相应变量，用于再之后传入Contact类中
 * type记录用户选取的类别，初始为非根据哪一个因素排序控制
 * PreType:记录用于修改的联系人原先的类别
 */
public class AddNewCustomerActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_A,tv_B,tv_C,tv_ok;
	private EditText et_detail,et_name,et_telephone;
	private String name;
	private String telephone;
	private String info;
	/**
	 * After getType runs, type holds a view id, while pretype and ContactData ids use 0, 1 and 2.
	 */
	private int type=R.id.a;
	private int FromWhere=0;
	private int pretype;
	/**
	 * state is 0 while the fields are editable and 1 while they are locked; only edit mode starts
	 * at 1.
	 */
	private int state=0;
	private int which;//记录是修改哪条，主要用于更新数据源删除原联系人
	private ContactData data;//修改联系人时传过来的联系人Contact
	private int ifclick=0;//控制修改联系人时，是否点击过，减少无必要的数字框闪烁,0--未点击过 1--点击过
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_customer_activity);
		Init();
	}
	
	public void Init(){
		tv_A=(TextView) findViewById(R.id.a);
		tv_B=(TextView) findViewById(R.id.b);
		tv_C=(TextView) findViewById(R.id.c);
		tv_A.setOnClickListener(this);
		tv_B.setOnClickListener(this);
		tv_C.setOnClickListener(this);
		et_detail=(EditText) findViewById(R.id.et_detail);
		et_name = (EditText) findViewById(R.id.et_name);
		et_telephone= (EditText) findViewById(R.id.et_telephone);	
		
		//将传过来的值获得
		Intent intent=getIntent();
		FromWhere=intent.getIntExtra("FromWhere",0);
		// Until getType runs at the end of Init, type briefly holds the 0/1/2 data id rather than
		// a view id.
		if (FromWhere==1) {//若长按修改，则跳转至编辑状态，并赋初值
			data= (ContactData) intent.getSerializableExtra("Contact");
			et_name.setText(data.getName());
			et_telephone.setText(data.getTelephone());
			et_detail.setText(data.getdetailInfo());
			type=data.getId();
			pretype=data.getId();
			which=intent.getIntExtra("which", 0);
		}		
		
		PreInit("添加顾客");
		tv_ok=(TextView) findViewById(R.id.tv_choose);
		tv_ok.setVisibility(View.VISIBLE);
		if (FromWhere==0) {
			tv_ok.setText("确定");
		}else{
			tv_ok.setText("修改");
			state=1;//则在非编辑
			//将输入框设置为不可获得焦点
			et_detail.setFocusable(false);
			et_name.setFocusable(false);
			et_telephone.setFocusable(false);
		}
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0){
				
				// In edit mode the first press only unlocks the form and redraws the categories in
				// the active colours; a second press saves.
				if (state==1) {//若处于非编辑状态，则切换为编辑状态并刷新类别框的颜色，不作保存返回
					tv_ok.setText("保存");
					state=0;
					getType(type);
					//修改可以获得焦点
					et_detail.setFocusable(true);
					et_detail.setFocusableInTouchMode(true);
					et_name.setFocusable(true);
					et_name.setFocusableInTouchMode(true);
					et_telephone.setFocusable(true);
					et_telephone.setFocusableInTouchMode(true);
					
				}else{
					
					name=et_name.getText().toString();
					telephone=et_telephone.getText().toString();
					info=et_detail.getText().toString();
					// The checks run in order, and the first failure shows a toast and keeps the
					// screen open without saving anything.
					if (name.length()==0) {
						Toast.makeText(AddNewCustomerActivity.this, "姓名不可为空", Toast.LENGTH_SHORT).show();
					}
					else if (telephone.length()==0) {
						Toast.makeText(AddNewCustomerActivity.this, "手机号不可为空", Toast.LENGTH_SHORT).show();
					}
					else if (!ManyTools.ifshuzi(telephone)) {
						Toast.makeText(AddNewCustomerActivity.this,"手机号只能为数字", Toast.LENGTH_SHORT).show();
					}else {
						//若输入框都有值:即都不为空，
						ContactData data=new ContactData();
						data.setName(name);
						data.setTelephone(telephone);
						data.setdetailInfo(info);
						String SortKey =PinYin.getPinYin(name);
						data.setSortKey(getSortKey(SortKey));
						// Removing the old entry before adding avoids a duplicate, even when the
						// category is unchanged; which is an index into the list named by pretype.
						if (FromWhere==1) {//状态为修改
							if (pretype==0) {
								ContainDatas.removeA(which);
							}if (pretype==1) {
								ContainDatas.removeB(which);
							}
							if (pretype==2) {
								ContainDatas.removeC(which);
							}
						}
						
						// Any type other than R.id.a or R.id.b falls through to list C with id 2.
						if (type==R.id.a) {
							data.setId(0);
							ContainDatas.addA(data);
						}else if (type==R.id.b) {
							data.setId(1);
							ContainDatas.addB(data);
						}else {
							data.setId(2);
							ContainDatas.addC(data);
						}
						// Only new contacts get a toast; edits close silently.
						if (FromWhere==0) {
							Toast.makeText(AddNewCustomerActivity.this,"导入成功", Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				}
			}

			
		});
		// Draws the initial selection. In edit mode, with state 1 and no click yet, it also maps
		// the stored data id to its view id.
		getType(type);
		
	}
	
	/**
	 * @param id
	 * 每当点击事件发生时记录传过来的id,然后表现在视图上
	 * 另外也可在初始化未按下时保证能够表现在初始的选择项
	 */
	public void getType(int id) {	
		TextView[] contain={tv_A,tv_B,tv_C};
		int[] ids={R.id.a,R.id.b,R.id.c};
		// When editable, the tapped id becomes the category: the chosen label is filled bigred
		// with white text and the other two are outlined.
		if (state==0) {
			type=id;
			for (int i = 0; i < 3; i++) {
				if (id==ids[i]) {
					contain[i].setBackgroundResource(R.color.bigred);
					contain[i].setTextColor(getResources().getColor(R.color.white));
				}else {
					contain[i].setBackgroundResource(R.drawable.ba_border_bigred);
					contain[i].setTextColor(getResources().getColor(R.color.bigred));
				}
			}
		}else if (state==1&&ifclick==0) {
			if (id==0) {
				type=R.id.a;
			}if (id==1) {
				type=R.id.b;
			}if (id==2) {
				type=R.id.c;
			}
			
				for (int i = 0; i < 3; i++) {
					if (type==ids[i]) {
						contain[i].setBackgroundResource(R.color.without_focus_pink);
						contain[i].setTextColor(getResources().getColor(R.color.white));
					}else {
						contain[i].setBackgroundResource(R.drawable.ba_border_without_focus_pink);
						contain[i].setTextColor(getResources().getColor(R.color.bigred));
					}
				}
						
		}
	}
	private String getSortKey(String sortKeyString) {  
        // Only the first character of the pinyin string is used: "li..." gives "L", while a first
        // character outside A–Z, such as "1", gives "#".
        String key = sortKeyString.substring(0, 1).toUpperCase();  
        if (key.matches("[A-Z]")) {  
            return key;  
        }  
        return "#";  
    }

	@Override
	public void onClick(View v) {
		// ifclick is set before getType, so category taps made while the form is locked are
		// ignored instead of being treated as data ids.
		ifclick=1;
		int Id=v.getId();
		getType(Id);
	}
}
