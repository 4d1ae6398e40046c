/*
 * Builds the help list from two string arrays, and the adapter's phone link opens the dialer with
 * the service number.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpDetailAdapter;
import com.quadanex.cleanrobot.bean.HelpInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The common questions with their answers, and the service number to call.
 */
public class ActivityHelp extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help);
        setTitleName(R.string.menu_help);
        String[] questions = getResources().getStringArray(R.array.help_questions);
        String[] answers = getResources().getStringArray(R.array.help_answers);
        List<HelpInfo> list = new ArrayList<>();
        // Questions and answers pair by index; answers needs at least as many entries as
        // questions, and any extra answers are ignored.
        for (int i = 0; i < questions.length; i++) {
            list.add(new HelpInfo(questions[i], answers[i]));
        }
        HelpDetailAdapter adapter = new HelpDetailAdapter(this, list);
        ((ListView) findViewById(R.id.lv_help)).setAdapter(adapter);
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        adapter.setOnPhoneClickListener(() -> startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getString(R.string.help_phone_number)))));
        adapter.showRequestFailInviteRecord(findViewById(R.id.tv_help_contact));
    }
}
