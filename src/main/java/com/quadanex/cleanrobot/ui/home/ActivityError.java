package com.quadanex.cleanrobot.ui.home;

import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * The robot's fault (extra "faultCode"): its title and what to do about it. Codes that share a
 * text (502 and 518, 511 and 512, 513 and 514) are named together in the string names.
 */
public class ActivityError extends BaseActivity {

    private static final String[] SHARED = {"502_518", "511_512", "513_514"};

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_error);
        setTitleName(R.string.error_title);
        int faultCode = getIntent().getIntExtra("faultCode", -1);
        String key = String.valueOf(faultCode);
        for (String shared : SHARED) {
            if (("_" + shared + "_").contains("_" + faultCode + "_")) {
                key = shared;
            }
        }
        int title = getResources().getIdentifier("fault_title_" + key, "string", getPackageName());
        int summary = getResources().getIdentifier("fault_summery_" + key, "string", getPackageName());
        ((TextView) findViewById(R.id.error_code_text)).setText(getString(R.string.error_code, faultCode));
        ((TextView) findViewById(R.id.error_title_text)).setText(title == 0 ? "" : getString(title));
        ((TextView) findViewById(R.id.error_summery_text)).setText(summary == 0 ? "" : getString(summary));
    }
}
