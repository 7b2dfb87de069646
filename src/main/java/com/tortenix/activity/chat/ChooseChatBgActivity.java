/*
 * Lets the user pick a chat background from a grid and returns the chosen grid position, as a
 * string, in the result under CHOOSE_BG_ID. The caller's current choice arrives in the
 * "choose_bg_posion" extra and decides which cell starts highlighted. Tapping any cell sets
 * RESULT_OK and closes the screen at once.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.ChooseChatBgAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.utils.MyUtils;

public class ChooseChatBgActivity extends BaseActivity {
    /**
     * The result extra key; callers read the chosen position back under this name.
     */
    public static final String CHOOSE_BG_ID = "CHOOSE_BG_ID";
    private Context context;
    private ImageView iv_back;
    private TextView tv_label;
    private GridView gv_chatbg;
    private ChooseChatBgAdapter adapter;
    private String choose_bg_posion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_chat_bg);
        super.init();
        initView();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        choose_bg_posion = getIntent().getStringExtra("choose_bg_posion");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(MyUtils.getString(R.string.text_581));
        gv_chatbg = (GridView) findViewById(R.id.gv_chatbg);
        adapter = new ChooseChatBgAdapter(context);
        // A value longer than one character is not treated as a grid index, and nothing is
        // highlighted (-1). A single character is parsed as the index, so "3" highlights cell 3,
        // and a non-digit such as "x" makes the parse throw and falls back to cell 0.
        if(choose_bg_posion.length()>1){
            adapter.setSeclection(-1);
        }else{
            try{
                adapter.setSeclection(Integer.parseInt(choose_bg_posion));
            }catch(Exception e){
                adapter.setSeclection(0);
            }
        }

        gv_chatbg.setAdapter(adapter);
        gv_chatbg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is updated before finish, so the grid reflects the tap during the
                // closing transition.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The position is sent as a decimal string; for example, the sixth cell returns
                // "5".
                intent.putExtra(CHOOSE_BG_ID, "" + position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
