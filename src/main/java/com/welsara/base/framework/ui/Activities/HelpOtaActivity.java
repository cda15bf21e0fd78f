package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.framework.R;

/**
 * Help page on updating the band firmware, opened from the first entry of the help lists.
 */
public class HelpOtaActivity extends BaseActivity {

    private static final String KEY_LANG = "help_ota_lang";

    /**
     * @param lang 0 for the Chinese page, 1 for the others
     */
    public static void toHelpthis(Context context, int lang) {
        Intent intent = new Intent(context, HelpOtaActivity.class);
        intent.putExtra(KEY_LANG, lang);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ota);
        String[] pages = getResources().getStringArray(R.array.help_ota_pages);
        ((TextView) findViewById(R.id.help_ota_text)).setText(pages[getIntent().getIntExtra(KEY_LANG, 1)]);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
