/*
 * On creation it asks the service proxy for the user list, then waits for the answer on EventBus.
 * A success with code 0 fills the list with one "name (account)" row per user, a nonzero code
 * shows its message, and a failure flag goes to the base handler. Tapping a row sets the result
 * and closes the screen.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of one of the users under the logged-in one (to move devices to). Returns
 * ListItemFragmentAll.RESULTCODE with the chosen user's id in "userid" and name in "nickname".
 */
@ContentView(R.layout.activity_switch_user)
public class SwitchUserActivity2 extends BaseActivity {

    @ViewInject(R.id.switch_user_list)
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request so that the GetUserList answer, delivered as an event, has
        // a receiver; onDestroy undoes this.
        EventBus.getDefault().register(this);
        mSProxy.Method("GetUserList");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("switch_user_title"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetUserList"))) {
            PackageModel data = event.getData();
            // A nonzero code leaves the list as it was and shows the message RetCode gives for
            // that code.
            if (data.code != 0) {
                showToast(RetCode.getCodeMsg(this, data.code));
                return;
            }
            // An answer flagged as having no record gives an empty list, so there are no rows to
            // tap.
            List<UserInfo> users = data.isNullRecord ? new ArrayList<>() : (List<UserInfo>) data.getData();
            List<String> names = new ArrayList<>();
            for (UserInfo user : users) {
                names.add(user.name + " (" + user.account + ")");
            }
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                // users is the list the rows were built from, in the same order, so the tapped
                // position picks that row's user.
                setResult(ListItemFragmentAll.RESULTCODE, new Intent().putExtra("userid", users.get(position).id)
                        .putExtra("nickname", users.get(position).name));
                finish();
            });
        } else if (event.flag.equals(C.message.getFailureFlag("GetUserList"))) {
            handlerFailureFlag(event);
        }
    }
}
