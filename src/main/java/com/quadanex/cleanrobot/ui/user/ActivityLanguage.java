/*
 * Lists the language names in single-choice mode with the current language checked; tapping
 * another row stores its code and returns RESULT_OK.
 */
package com.quadanex.cleanrobot.ui.user;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtil;

import java.util.Arrays;

/**
 * Picks the app's language; returns RESULT_OK when it changed, so the menu reloads its texts.
 */
public class ActivityLanguage extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_language);
        setTitleName(R.string.menu_language);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.lv_language);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Names and codes pair by index, so a row's position picks its code from codes.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        // If the stored or system language is not in codes, current is -1 and every tap counts as
        // a change.
        int current = Arrays.asList(codes).indexOf(LanguageUtil.getAppLanguage(this));
        list.setItemChecked(current, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the checked row closes without setting a result, which leaves the default
            // RESULT_CANCELED.
            if (position != current) {
                LanguageUtil.setAppLanguage(this, codes[position]);
                setResult(RESULT_OK);
            }
            finish();
        });
    }
}
