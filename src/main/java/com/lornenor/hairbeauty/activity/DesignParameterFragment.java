/*
 * Lets the user pick sex, face shape, style and hair length, then hands the choice to
 * HairSeeActivity. Each choice is stored as an id equal to a fixed offset plus its array index;
 * chooseSex, showChoose and getChoose subtract or add that offset to move between ids, wheel
 * positions and labels. Tapping a row sets type and opens the shared WheelView through showChoose;
 * the tv_get button then calls getChoose, which reads the wheel back by that same type. The OK
 * button either starts HairSeeActivity with the ids or passes them to the host HairSeeActivity.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.WheelAdapter;
import com.lornenor.hairbeauty.view.ArrayWheelAdapter;
import com.lornenor.hairbeauty.view.WheelView;

public class DesignParameterFragment extends Fragment implements
        View.OnClickListener {
    private View view;
    private TextView tv_nan, tv_nv, tv_ok, tv_get;
    private WheelView wheelView;
    private TextView tv_face_choose, tv_style_choose, tv_length_choose;
    private RelativeLayout rl_face, rl_style, rl_long;
    /**
     * choose is 1 for male (tv_nan) and 2 for female (tv_nv); FromWhere 0 means a fresh start
     * using default ids rather than ids from the arguments.
     */
    private int choose, face_id, style_id, length_id, FromWhere;
    /**
     * Offsets that turn array indexes into ids: faces give 3..10, male styles 14..23, female
     * styles 24..30 and lengths 11..13, so the ranges do not overlap.
     */
    private int face_count = 3, style_man_count = 14, style_woman_count = 24,
            length_count = 11;
    private String[] face = { "椭圆脸型", "长脸型", "四方脸型", "倒三角型", "菱形脸型", "三角脸型",
            "圆脸型", "所有脸型" };
    private String[] style_man = { "成熟稳健", "时尚型男", "简洁硬朗", "阳光男孩", "浪漫情怀",
            "特立独行", "精致恋人", "英伦休闲", "动感造型", "清新文艺" };
    private String[] style_woman = { "活泼可爱", "唯美复古", "清爽简约", "动感俏皮", "甜美可人",
            "成熟稳重", "性感大方" };
    /**
     * type tells getChoose which list the wheel shows (0 face, 1 style, 2 length); first starts at
     * -1 so the call from Init is counted as 0.
     */
    private int type, first = -1;
    private String[] hair_lenght = { "长", "中", "短" };
    ArrayWheelAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.design_parameter_fragment, container,
                false);
        Init();
        return view;
    }

    /**
     * Needs an arguments bundle. A missing int key reads as 0, so without "FromWhere" the fragment
     * takes the default branch.
     */
    public void Init() {
        FromWhere = getArguments().getInt("FromWhere");
        tv_nan = (TextView) view.findViewById(R.id.textView1);
        tv_nv = (TextView) view.findViewById(R.id.textView2);
        tv_ok = (TextView) view.findViewById(R.id.textView5);
        tv_get = (TextView) view.findViewById(R.id.tv_queding);
        tv_get.setVisibility(View.GONE);
        tv_face_choose = (TextView) view.findViewById(R.id.textView4);
        tv_style_choose = (TextView) view.findViewById(R.id.TextView01);
        tv_length_choose = (TextView) view.findViewById(R.id.TextView03);
        rl_face = (RelativeLayout) view.findViewById(R.id.rl_face);
        rl_style = (RelativeLayout) view.findViewById(R.id.rl_style);
        rl_long = (RelativeLayout) view.findViewById(R.id.rl_long);
        wheelView = (WheelView) view.findViewById(R.id.wheel_view);
        wheelView.setVisibility(View.GONE);
        wheelView.setVisibleItems(5); // number of visible items
        if (FromWhere == 0) {
            // Defaults to female with the first entry of every list, since each id equals its
            // offset.
            choose = 2;
            face_id = face_count;
            style_id = style_woman_count;
            length_id = length_count;
            chooseSex(tv_nv, tv_nan);
        } else {
            // Restores the ids passed in. They must fall inside the ranges above, or the label
            // lookups in chooseSex index out of bounds.
            choose = getArguments().getInt("Sex");
            face_id = getArguments().getInt("Face");
            style_id = getArguments().getInt("Style");
            length_id = getArguments().getInt("Length");
            if (choose == 1) {
                chooseSex(tv_nan, tv_nv);
            } else {
                chooseSex(tv_nv, tv_nan);
            }
        }
        tv_nan.setOnClickListener(this);
        tv_nv.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_get.setOnClickListener(this);
        rl_face.setOnClickListener(this);
        rl_long.setOnClickListener(this);
        rl_style.setOnClickListener(this);
    }

    // 选择性别显示配置
    public void chooseSex(TextView tv_choose, TextView tv_not) {
        // The first call comes from Init and keeps the style_id it was given; every later sex
        // switch resets the style to that sex's first entry, because the old id belongs to the
        // other list.
        first++;
        wheelView.setVisibility(View.GONE);
        tv_get.setVisibility(View.GONE);
        tv_choose.setBackgroundResource(R.drawable.sexbacground);
        tv_choose.setTextColor(getResources().getColor(R.color.white));
        tv_not.setBackgroundDrawable(null);
        tv_not.setTextColor(getResources().getColor(R.color.bigred));
        // Converts ids back to array indexes; for example length_id 12 minus 11 gives index 1,
        // "中".
        tv_face_choose.setText(face[face_id - face_count]);
        tv_length_choose.setText(hair_lenght[length_id - length_count]);
        // Buttons are compared by identity to tell which sex was picked. The length row is shown
        // only for female.
        if (tv_choose.equals(tv_nv)) {
            if (first != 0) {
                style_id = style_woman_count;
            }
            tv_style_choose.setText(style_woman[style_id - style_woman_count]);
            rl_long.setVisibility(View.VISIBLE);
        } else {
            if (first != 0) {
                style_id = style_man_count;
            }
            tv_style_choose.setText(style_man[style_id - style_man_count]);
            rl_long.setVisibility(View.GONE);
        }
    }

    // 选择某一项
    public void showChoose(String[] one) {
        // Rebuilds the adapter on each open so the wheel shows whichever list was tapped.
        wheelView.setVisibleItems(5); // number of visible items
        adapter = new ArrayWheelAdapter<String>(one);
        wheelView.setAdapter(adapter);
        wheelView.setVisibility(View.VISIBLE);
        tv_get.setVisibility(View.VISIBLE);
        // Scrolls the wheel to the saved choice. For example, female style_id 26 minus 24 puts it
        // on index 2.
        if (type == 0) {
            wheelView.setCurrentItem(face_id - face_count);
        } else if (type == 1) {
            if (choose == 1) {
                wheelView.setCurrentItem(style_id - style_man_count);
            } else {
                wheelView.setCurrentItem(style_id - style_woman_count);
            }
        } else if (type == 2) {
            wheelView.setCurrentItem(length_id - length_count);
        }
    }

    // 获取选择数据
    public void getChoose() {
        // The wheel index is applied to the list chosen by type and, for styles, by choose. It
        // must match the list showChoose opened, which the onClick flow ensures.
        int get_one = wheelView.getCurrentItem();

        if (type == 0) {
            // An index outside the array leaves the stored id and label unchanged.
            if (get_one < face.length) {
                tv_face_choose.setText(face[get_one]);
                face_id = face_count + get_one;
            }

        } else if (type == 1) {
            if (choose == 1) {
                if (get_one < style_man.length) {
                    tv_style_choose.setText(style_man[get_one]);
                    style_id = style_man_count + get_one;
                }
            }
            if (choose == 2) {
                if (get_one < style_woman.length) {
                    tv_style_choose.setText(style_woman[get_one]);
                    style_id = style_woman_count + get_one;
                }
            }
        } else if (type == 2) {
            if (get_one < hair_lenght.length) {
                tv_length_choose.setText(hair_lenght[get_one]);
                length_id = length_count + get_one;
            }
        }
        // The wheel and its confirm button are hidden even when nothing was applied.
        wheelView.setVisibility(View.GONE);
        tv_get.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        switch (Id) {
            case R.id.textView1:
                choose = 1;
                chooseSex(tv_nan, tv_nv);
                break;
            case R.id.textView2:
                choose = 2;
                chooseSex(tv_nv, tv_nan);
                break;
            case R.id.rl_face:
                type = 0;
                showChoose(face);
                break;
            case R.id.rl_style:
                type = 1;
                if (choose == 1) {
                    showChoose(style_man);
                } else {
                    showChoose(style_woman);
                }
                break;
            case R.id.rl_long:
                type = 2;
                showChoose(hair_lenght);
                break;
            case R.id.textView5:
                // From a fresh start, opens a new HairSeeActivity carrying the ids. Otherwise the
                // fragment is assumed to live inside HairSeeActivity, and the cast would fail
                // under any other host.
                if (FromWhere == 0) {
                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putInt("FromWhere", 0);
                    bundle.putInt("Sex", choose);
                    bundle.putInt("Face", face_id);
                    bundle.putInt("Style", style_id);
                    bundle.putInt("Length", length_id);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), HairSeeActivity.class);
                    startActivity(intent);
                } else {
                    ((HairSeeActivity) getActivity()).slideChoose(choose,
                            face_id, style_id, length_id);
                }
                break;
            case R.id.tv_queding:
                getChoose();
                break;

            default:
                break;
        }
    }

    /**
     * {@link WheelAdapter} that exposes a string array as wheel items
     */
    class MyWheelAdapter implements WheelAdapter {
        private String[] data;

        public MyWheelAdapter(String[] daStrings) {
            data = daStrings;
        }

        @Override
        public int getItemsCount() {
            return data.length;
        }

        @Override
        public String getItem(int index) {
            return data[index];
        }

        @Override
        public int getMaximumLength() {
            // Always reports 0 for the maximum item length.
            return 0;
        }

    }
}
