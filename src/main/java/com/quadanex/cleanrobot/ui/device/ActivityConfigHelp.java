/*
 * Shows the connection help screen for one robot model. It reads a numeric model code from the
 * "connect_device_type" extra and swaps the first, second and fifth step images for that model's
 * drawables. Some codes reuse another model's pictures. A code that matches none of the checks
 * keeps the images defined in the layout.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;
import android.widget.ImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * 设备连接帮助页
 */
public class ActivityConfigHelp extends BaseActivity {

    /**
     * Numeric model codes that the connection screens pass to each other under the
     * "connect_device_type" extra. The values are not in declaration order and have gaps, so
     * always compare against the constant rather than a raw number or a position.
     */
    public static final int DEVICE_TYPE_200A = 1;

    public static final int DEVICE_TYPE_200A2 = 2;

    public static final int DEVICE_TYPE_200S = 3;

    public static final int DEVICE_TYPE_200V = 5;

    public static final int DEVICE_TYPE_200G = 4;

    public static final int DEVICE_TYPE_200GD = 13;

    public static final int DEVICE_TYPE_200GD2 = 17;

    public static final int DEVICE_TYPE_300  = 6;

    public static final int DEVICE_TYPE_300S = 7;

    public static final int DEVICE_TYPE_300V = 8;

    public static final int DEVICE_TYPE_350 = 24;

    public static final int DEVICE_TYPE_260  = 9;

    public static final int DEVICE_TYPE_400  = 30;

    public static final int DEVICE_TYPE_200VD2  = 19;

    public static final int DEVICE_TYPE_200VD  = 16;

    /**
     * Model code taken from the launching intent; it decides which drawables replace the layout
     * defaults.
     */
    private int deviceType;
    /**
     * Only the first, second and fifth images are ever replaced here; the third and fourth always
     * show whatever the layout sets.
     */
    private ImageView imageFirst;
    private ImageView imageSecond;
    private ImageView imageThird;
    private ImageView imageFour;
    private ImageView imageFive;

    /**
     * Sets up the screen, binds the five image views and then applies the model-specific pictures
     * in one pass.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(this.getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help);
        setTitleName(R.string.device_connect_help);

        imageFirst = findViewById(R.id.image_first);
        imageSecond = findViewById(R.id.image_second);
        imageThird = findViewById(R.id.image_third);
        imageFour = findViewById(R.id.image_four);
        imageFive = findViewById(R.id.image_five);

        // The default 0 matches no model constant, so a missing extra leaves every image as the
        // layout defines it.
        deviceType = getIntent().getIntExtra("connect_device_type",0);
        // Each check is a separate if rather than an else-if chain, but the codes are distinct, so
        // at most one block runs for a given value.
        if (deviceType==DEVICE_TYPE_200A){
            imageFirst.setImageResource(R.drawable.help_1_200a);
            imageSecond.setImageResource(R.drawable.help_2_200a);
            imageFive.setImageResource(R.drawable.help_5_200a);
        }
        if (deviceType==DEVICE_TYPE_200A2){
            imageFirst.setImageResource(R.drawable.help_1_200a2);
            imageSecond.setImageResource(R.drawable.help_2_200a2);
            imageFive.setImageResource(R.drawable.help_5_200a2);
        }
        if (deviceType==DEVICE_TYPE_200S){
            imageFirst.setImageResource(R.drawable.help_1_200s);
            imageSecond.setImageResource(R.drawable.help_2_200s);
            imageFive.setImageResource(R.drawable.help_5_200s);
        }
        if (deviceType==DEVICE_TYPE_200V){
            imageFirst.setImageResource(R.drawable.help_1_200v);
            imageSecond.setImageResource(R.drawable.help_2_200v);
            imageFive.setImageResource(R.drawable.help_5_200v);
        }

        if (deviceType==DEVICE_TYPE_200G){
            imageFirst.setImageResource(R.drawable.help_1_200g);
            imageSecond.setImageResource(R.drawable.help_2_200g);
            imageFive.setImageResource(R.drawable.help_5_200g);
        }

        if (deviceType==DEVICE_TYPE_300){
            imageFirst.setImageResource(R.drawable.help_1_300);
            imageSecond.setImageResource(R.drawable.help_2_300);
            imageFive.setImageResource(R.drawable.help_5_300);
        }

        if (deviceType==DEVICE_TYPE_300S){
            imageFirst.setImageResource(R.drawable.help_1_300s);
            imageSecond.setImageResource(R.drawable.help_2_300s);
            imageFive.setImageResource(R.drawable.help_5_300s);
        }
        if (deviceType==DEVICE_TYPE_300V){
            imageFirst.setImageResource(R.drawable.help_1_300v);
            imageSecond.setImageResource(R.drawable.help_2_300v);
            imageFive.setImageResource(R.drawable.help_5_300v);
        }

        // Codes 260, 350 and 400 have no drawables of their own and show the 200S set. For
        // example, code 24 (350) ends up with help_1_200s, help_2_200s and help_5_200s.
        if (deviceType== DEVICE_TYPE_260){
            imageFirst.setImageResource(R.drawable.help_1_200s);
            imageSecond.setImageResource(R.drawable.help_2_200s);
            imageFive.setImageResource(R.drawable.help_5_200s);
        }
        if (deviceType== DEVICE_TYPE_350){
            imageFirst.setImageResource(R.drawable.help_1_200s);
            imageSecond.setImageResource(R.drawable.help_2_200s);
            imageFive.setImageResource(R.drawable.help_5_200s);
        }
        if (deviceType== DEVICE_TYPE_400){
            imageFirst.setImageResource(R.drawable.help_1_200s);
            imageSecond.setImageResource(R.drawable.help_2_200s);
            imageFive.setImageResource(R.drawable.help_5_200s);
        }
        // Both GD variants, 13 and 17, share one drawable set.
        if (deviceType==DEVICE_TYPE_200GD||deviceType==DEVICE_TYPE_200GD2){
            imageFirst.setImageResource(R.drawable.help_1_200gd);
            imageSecond.setImageResource(R.drawable.help_2_200gd);
            imageFive.setImageResource(R.drawable.help_5_200gd);
        }
        // Both VD variants, 16 and 19, reuse the plain 200V pictures.
        if (deviceType== DEVICE_TYPE_200VD||deviceType== DEVICE_TYPE_200VD2){
            imageFirst.setImageResource(R.drawable.help_1_200v);
            imageSecond.setImageResource(R.drawable.help_2_200v);
            imageFive.setImageResource(R.drawable.help_5_200v);
        }
    }

    /**
     * Clicks are accepted but ignored on this screen.
     */
    @Override
    public void onClick(View v) {
    }
}
