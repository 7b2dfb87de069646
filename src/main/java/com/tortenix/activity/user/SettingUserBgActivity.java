/*
 * Shows a grid of the nine cover images, with a mark on the one currently saved, and stores the
 * tapped choice. The inner adapter reads the saved index from the shared preferences under
 * "userbg" once, when it is built, and marks that cell. A tap saves the tapped position as a
 * string under the same key, returns RESULT_OK and closes, so the calling screen reads the new
 * value from the preferences rather than from the result intent.
 */
package com.tortenix.activity.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.view.RoundImageView;

public class SettingUserBgActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private GridView gv_userbg;

    /**
     * The position in this array is the cover index saved under "userbg": index 0 shows userbg_01
     * and index 8 shows userbg_09. The user center screen maps the same index strings to the same
     * images, so the order must stay in step with it.
     */
    private Integer[] mThumbIds = { R.mipmap.userbg_01, R.mipmap.userbg_02, R.mipmap.userbg_03, R.mipmap.userbg_04,
            R.mipmap.userbg_05, R.mipmap.userbg_06, R.mipmap.userbg_07, R.mipmap.userbg_08, R.mipmap.userbg_09};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settinguserbg);
        initView();
    }

    @Override
    protected void initView() {
        gv_userbg = (GridView) findViewById(R.id.gv_userbg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_label);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("更换封面");
        iv_back.setOnClickListener(this);
        // A transparent selector removes the grid's default press highlight, so the mark view in
        // each cell is the only sign of selection.
        gv_userbg.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final ImageAdapter imageAdapter = new ImageAdapter(this);
        gv_userbg.setAdapter(imageAdapter);
        gv_userbg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageAdapter.setSeclection(position);
                imageAdapter.notifyDataSetChanged();
                SharedPreferences.Editor editor = AppApplication.sp.edit();
                // The position is stored as a decimal string, so tapping the third cell stores
                // "2". commit writes before it returns, so the value is in place when the caller
                // reads the key after this screen closes.
                editor.putString("userbg", position + "");
                editor.commit();
                // The user center screen re-reads the key for this request code whatever the
                // result code is.
                setResult(RESULT_OK);
                finish();
            }
        });
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }


    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Field initializers run when the adapter is constructed, so the saved index is read once.
         * A missing key gives "0", which marks the first cover; a stored value that is not numeric
         * makes parseInt throw.
         */
        String userbg=AppApplication.sp.getString("userbg","0");
        private int clickTemp=Integer.parseInt(userbg);

        public ImageAdapter(Context c) {
            mContext = c;
        }
        //标识选择的Item
        public void setSeclection(int position) {
            clickTemp = position;
        }

        public int getCount() {
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            return mThumbIds[position];
        }

        public long getItemId(int position) {
            return 0;
        }
        //重写该方法决定了每个条目的样式(创建View对象)
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHoder=null;
            // Each new cell gets a holder stored in its tag, so recycled cells skip the inflate
            // and the lookups.
            if (convertView==null){
                viewHoder=new ViewHoder();
                convertView= LayoutInflater.from(SettingUserBgActivity.this).inflate(R.layout.layout_settinguserbg_gv_item,null);
                viewHoder.imageView= (RoundImageView) convertView.findViewById(R.id.userbg);
                viewHoder.iv_fot= (ImageView) convertView.findViewById(R.id.iv_fot);
                convertView.setTag(viewHoder);

            }else {
                viewHoder= (ViewHoder) convertView.getTag();
            }
            // Visibility is set in both branches because a recycled cell keeps the state it had
            // before. For example, with clickTemp 2 only the third cell shows the mark.
            if (clickTemp == position) { // 当前选中的position显示选中标记
                viewHoder.iv_fot.setVisibility(View.VISIBLE);

            } else {
                viewHoder.iv_fot.setVisibility(View.GONE);
            }

            viewHoder.imageView.setImageResource(mThumbIds[position]);
            return convertView;
        }
        class ViewHoder {
            RoundImageView imageView;
            ImageView iv_fot;
        }

    }
}
