/*
 * Lists the current user's submitted feedback. The list is fetched once when the view is built and
 * again whenever the string "300" arrives on the default EventBus. Each fetch goes through
 * RxRetrofitCache under the key "ProblemFeedBackMyModel" and replaces the whole adapter. The
 * activity is registered with EventBus in onCreate and unregistered in onDestroy.
 */
package com.tortenix.activity.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.ProblemFeedbackMyAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.ProblemFeedBackMyModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import rx.Observable;

public class ProblemFeedbackMyActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title;
    ListView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_problemfeedbackmy);
        initView();
        // Registration comes after initView, so the first fetch has already been started before
        // any event can arrive.
        EventBus.getDefault().register(this);
    }

    /**
     * Only the string "300" triggers a refetch; any other string is just logged.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        Log.i("ProblemFeedbackActivity", msg);
        switch (msg) {
            case "300":
                getFeedBack(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops later posts from reaching this activity once it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_label);
        tv_title.setText("问题反馈");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        // The first load passes false; the EventBus refresh passes true.
        getFeedBack(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getFeedBack(final boolean isResher) {
        // The request needs a logged-in user, since it reads mid from
        // AppApplication.userInfoModel.
        rx.Observable<ProblemFeedBackMyModel> getFeedback = Api.getDefault().getFeedback(AppApplication.userInfoModel.data.mid).compose(RxHelper.<ProblemFeedBackMyModel>handleResult());
        RxRetrofitCache.load(this, "ProblemFeedBackMyModel", 0, getFeedback, true)
                .subscribe(new RxSubscribe<ProblemFeedBackMyModel>(this) {
                    @Override
                    protected void _onNext(ProblemFeedBackMyModel problemFeedBackMyModel) {
                        // A new adapter is set for each result, replacing the rows rather than
                        // merging them.
                        lv_list.setAdapter(new ProblemFeedbackMyAdapter(problemFeedBackMyModel, ProblemFeedbackMyActivity.this));
                    }

                    @Override
                    protected void _onNullData() {
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    // On a network error, the cached copy is shown instead of leaving the list as
                    // it was; with no cached copy the list is left as it was.
                    @Override
                    protected void _onNetError() {
                        // Uses the same key and 0 as the RxRetrofitCache.load call above, so the
                        // two must be changed together.
                        final ProblemFeedBackMyModel problemFeedBackMyModel = CacheManager.readObject2Act(ProblemFeedbackMyActivity.this, "ProblemFeedBackMyModel", 0, ProblemFeedBackMyModel.class);
                        if (problemFeedBackMyModel != null) {
                            lv_list.setAdapter(new ProblemFeedbackMyAdapter(problemFeedBackMyModel, ProblemFeedbackMyActivity.this));
                        }
                    }
                });
    }
}
