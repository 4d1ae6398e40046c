/*
 * Lets the user confirm or correct the type of an object the robot detected. onCreate copies the
 * AiObjectInfo intent extra into foundObject. Its confirm flag decides whether the confirmed
 * result or the confirm/reject panel is shown, and its picture is loaded on a background thread.
 * Confirming sends foundObject unchanged; rejecting opens a type list, and picking an entry writes
 * the new type code and name into foundObject before sending it. The robot's answer arrives as a
 * "setConfirmObject" push, and only a result of 0 for the current device switches the screen to
 * the confirmed view and refreshes the map.
 */
package com.quadanex.cleanrobot.ui.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ObjectTypeListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.dialog.CustomNameDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.robotsdk.conn.req.FoundObject;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.common.RobotMapApi;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActivityAiObjectConfirm extends BaseActivity {
    private static final String TAG = "ActivityAiObjectConfirm";
    private ImageView mBackImage, editTitleBack;
    private TextView mTitleText, mObjectText,mTipText;
    private ImageView mObjectImage;
    private RelativeLayout mObjectFalse, mObjectTrue;
    private LinearLayout mObjectShow, mObjectConfirm;
    private View object_type_layout;
    private ListView listView;
    private ObjectTypeListAdapter objectTypeListAdapter;
    /**
     * Rows of {type code as a string, localized label}, filled once in initView and shown by the
     * list adapter; the clicked row's position selects the code.
     */
    private List<String[]> objectTypeList = new ArrayList<>();
    /**
     * The object under review; created here and never reassigned, so it is never null. It is
     * filled by setData, edited by the type picker and sent to the robot on every confirm.
     */
    private FoundObject foundObject = new FoundObject();
    /**
     * Built once in initView and reused; its button submits a custom name, and a successful
     * confirm response closes it.
     */
    private CustomNameDialog customNameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_object_confirm);

        initView();
        editTitleBack.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        mObjectFalse.setOnClickListener(this);
        mObjectTrue.setOnClickListener(this);
        // The loading dialog covers the image download and is dismissed once the bitmap is set.
        showTimeOutLoadingDialog();
        AiObjectInfo mAiObjectInfo = (AiObjectInfo) getIntent().getExtras().get("AiObjectInfo");
        // setData copies the fields into the existing foundObject, so a missing extra leaves its
        // defaults in place.
        setData(mAiObjectInfo);
        Log.i(TAG, "onCreateView: mAiObjectInfo  " + foundObject);
        if (foundObject != null) {
            // A confirm value of 1 means the type is already confirmed, so only the result is
            // shown; any other value asks the user to confirm or reject.
            if (foundObject.getConfirm() == 1) {
                mObjectShow.setVisibility(View.VISIBLE);
                mObjectConfirm.setVisibility(View.GONE);
            } else {
                mObjectShow.setVisibility(View.GONE);
                mObjectConfirm.setVisibility(View.VISIBLE);
            }
            // Fills both the object name and the tip sentence from the type code; a code with no
            // case leaves both texts as laid out.
            setObjectText(foundObject.getObject_type_id());
            try {
                String url = foundObject.getUrl();
                // A null url skips the download, so nothing in this method dismisses the loading
                // dialog. Otherwise a relative value such as "/pic/1.jpg" becomes
                // Constants.HTTP_SERVER_URL followed by "/pic/1.jpg", while any value starting
                // with "http" is used unchanged.
                if (url != null){
                    // relative paths are resolved against the server address
                    url = url.startsWith("http") || url.startsWith("https") ?url : Constants.HTTP_SERVER_URL + url;
                    Log.i(TAG, "   mObjectImage  url： " + url);
                    // The picture is fetched off the main thread; its arrival ends the loading.
                    String imageUrl = url;
                    new Thread(() -> {
                        Bitmap bitmap = ImageLoader.downloadBitmap(imageUrl);
                        // View updates must run on the main thread; setImageBitmap also accepts a
                        // null bitmap, which leaves the view empty.
                        runOnUiThread(() -> {
                            mObjectImage.setImageBitmap(bitmap);
                            dismissLoadingDialog();
                        });
                    }).start();
                }
            } catch (Exception e) {
                // Only the code before the thread starts is covered; an exception inside the
                // download thread is not caught here.
                Log.e(TAG, "onCreate: ImageUrl Exception " + e);
            }

        }
    }

    private void initView() {
        mBackImage = findViewById(R.id.title_back);
        mTitleText = findViewById(R.id.title_name);
        editTitleBack = findViewById(R.id.edit_title_back);
        object_type_layout = findViewById(R.id.object_type_layout);
        mTipText = findViewById(R.id.object_find_tip_text);
        mObjectImage = findViewById(R.id.object_image_view);
        mObjectFalse = findViewById(R.id.object_false_layout);
        mObjectTrue = findViewById(R.id.object_true_layout);
        mObjectShow = findViewById(R.id.object_show_layout);
        mObjectText = findViewById(R.id.object_tv_name);
        mObjectConfirm = findViewById(R.id.object_need_confirm_layout);
        listView = findViewById(R.id.object_type_list);

        // The screen reviews a single object, so the counter is fixed at (1/1).
        mTitleText.setText(getString(R.string.object_title) + "(1/1)");

        customNameDialog = new CustomNameDialog(this).builder();
        customNameDialog.setTitleText(getString(R.string.object_custom_name));
        // Only a non-empty name is submitted, as custom type 999; an empty field sends nothing.
        customNameDialog.setButton(v -> {
            if(!TextUtils.isEmpty(customNameDialog.getEditText()))
                setConfirmObjectType(999,  customNameDialog.getEditText());
        });
        // Codes 1001-1012 are small items, 1511-1517 large ones, and 999 a user-named object.
        // setObjectText can also display 1013-1015 and 1017, but this list does not offer them.
        String[][] objectList = {
                {"1001", getString(R.string.object_sock)},
                {"1002", getString(R.string.object_shoes)},
                {"1003", getString(R.string.object_wire)},
                {"1004", getString(R.string.object_bar_stool_base)},
                {"1005", getString(R.string.object_carpet)},
                {"1006", getString(R.string.object_cat)},
                {"1007", getString(R.string.object_dog)},
                {"1008", getString(R.string.object_cat_food)},
                {"1009", getString(R.string.object_potato_chips)},
                {"1010", getString(R.string.object_seed_shell)},
                {"1011", getString(R.string.object_feces)},
                {"1012", getString(R.string.object_shoes_other)},
                {"1511", getString(R.string.object_dining_table)},
                {"1512", getString(R.string.object_sofa)},
                {"1513", getString(R.string.object_bed)},
                {"1514", getString(R.string.object_toilet)},
                {"1515", getString(R.string.object_cupboard)},
                {"1516", getString(R.string.object_refrigerator)},
                {"1517", getString(R.string.object_washstand)},
                {"999", getString(R.string.clean_plan_custom)},
        };
        objectTypeList.addAll(Arrays.asList(objectList));

        objectTypeListAdapter = new ObjectTypeListAdapter(this, objectTypeList);
        listView.setAdapter(objectTypeListAdapter);
        // Row 999 asks for a name first; any other row sends its code with its label, which then
        // becomes the stored custom name.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] objectInfo = objectTypeList.get(position);
            if(Integer.valueOf(objectInfo[0]) == 999){
                customNameDialog.show();
            } else {
                setConfirmObjectType(Integer.valueOf(objectInfo[0]),  objectInfo[1]);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two back controls differ: title_back requests the full global map and closes the
        // screen, while edit_title_back only swaps the type list back for the confirm panel.
        switch (v.getId()) {
            case R.id.title_back:
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                finish();
                break;
            case R.id.object_true_layout:
                // Accepts the detected type as it is; the loading dialog stays until a push
                // answers.
                setConfirmObjectType();
                break;
            case R.id.object_false_layout:
                // Rejecting swaps the confirm panel for the type list; nothing is sent until a row
                // is picked.
                object_type_layout.setVisibility(View.VISIBLE);
                mObjectConfirm.setVisibility(View.GONE);
                break;
            case R.id.edit_title_back:
                mObjectConfirm.setVisibility(View.VISIBLE);
                object_type_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        // Only confirm results are handled here; other tags go only to the base class.
        if (TextUtils.equals(tag, "setConfirmObject")) {
            setConfirmObjectResponse(message);
        }
    }

    private void setConfirmObjectResponse(String message) {
        // All handling is posted to the main thread because it changes views.
        runOnUiThread(() -> {
            try {
                JSONObject registerObject = new JSONObject(message);
                // Results for another device are ignored. The casts accept only Integer JSON
                // values; any other value throws, and the catch drops the message.
                if ((int) registerObject.get("did") == AppCache.did) {
                    int result = (int) registerObject.get("result");
                    // A non-zero result changes nothing, so the loading dialog and panels stay as
                    // they were.
                    if (result == 0) {
                        dismissLoadingDialog();
                        // foundObject already holds the type that was sent, so the label shows the
                        // user's choice, e.g. 1512 after the sofa row was picked.
                        setObjectText(foundObject.getObject_type_id());
                        if (customNameDialog != null) {
                            customNameDialog.dismiss();
                        }
                        object_type_layout.setVisibility(View.GONE);
                        mObjectShow.setVisibility(View.VISIBLE);
                        mObjectConfirm.setVisibility(View.GONE);
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Copies seven fields from the intent extra into foundObject instead of replacing it, so every
     * handler keeps working on the same instance; null input leaves it unchanged.
     */
    public void setData(AiObjectInfo aiObjectInfo) {
        if (aiObjectInfo == null) return;
        foundObject.setObject_id(aiObjectInfo.getObject_id());
        foundObject.setObject_type_id(aiObjectInfo.getObject_type_id());
        foundObject.setPoint_x(aiObjectInfo.getPoint_x());
        foundObject.setPoint_y(aiObjectInfo.getPoint_y());
        foundObject.setUrl(aiObjectInfo.getUrl());
        foundObject.setConfirm(aiObjectInfo.getConfirm());
        foundObject.setCustom_name(aiObjectInfo.getCustom_name());
    }

    /**
     * Sends foundObject with its current type when the user accepts the detection; the loading
     * dialog waits for the push.
     */
    private void setConfirmObjectType() {
        Log.i(TAG, "setConfirmObjectType: " + foundObject.toString());
        if (foundObject == null) {
            return;
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setAIConfirmObject(AppCache.did,foundObject);
    }

    /**
     * Writes the chosen code and name into foundObject before sending, so the success handler's
     * setObjectText reads the new type. Unlike the no-argument version, it shows no loading dialog
     * and requests the map right away, without waiting for the result.
     */
    private void setConfirmObjectType(int type, String  custom_name) {
        Log.i(TAG, "setConfirmObjectType: " + foundObject);
        if (foundObject == null) {
            return;
        }
        Log.d("setConfirmObjectType",foundObject.toString()+"");
        foundObject.setObject_type_id(type);
        foundObject.setCustom_name(custom_name);
        RobotApplication.getMasterRequest().setAIConfirmObject(AppCache.did,foundObject);
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
    }

    /**
     * Sets the object name and the tip sentence (R.string.object_find_tip with the name as its
     * argument) from a type code. A code without a case, e.g. 1016, leaves both texts unchanged.
     */
    private void setObjectText(int type) {
        switch (type) {      /*------------发现大型物品的提示-----------*/
            case 1511:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_dining_table)));
                mObjectText.setText(getString(R.string.object_dining_table));
                break;
            case 1512:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_sofa)));
                mObjectText.setText(getString(R.string.object_sofa));
                break;
            case 1513:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_bed)));
                mObjectText.setText(getString(R.string.object_bed));
                break;
            case 1514:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_toilet)));
                mObjectText.setText(getString(R.string.object_toilet));
                break;
            case 1515:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_cupboard)));
                mObjectText.setText(getString(R.string.object_cupboard));
                break;
            case 1516:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_refrigerator)));
                mObjectText.setText(getString(R.string.object_refrigerator));
                break;
            case 1517:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_washstand)));
                mObjectText.setText(getString(R.string.object_washstand));
                break;

        /*-----------发现小件物品-----------*/
            case 1001:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_sock)));
                mObjectText.setText(getString(R.string.object_sock));
                break;
            case 1002:
                mObjectText.setText(getString(R.string.object_shoes));
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_shoes)));
                break;
            case 1003:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_wire)));
                mObjectText.setText(getString(R.string.object_wire));
                break;
            case 1004:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_bar_stool_base)));
                mObjectText.setText(getString(R.string.object_bar_stool_base));
                break;
            case 1005:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_carpet)));
                mObjectText.setText(getString(R.string.object_carpet));
                break;
            case 1006:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_cat)));
                mObjectText.setText(getString(R.string.object_cat));
                break;
            case 1007:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_dog)));
                mObjectText.setText(getString(R.string.object_dog));
                break;
            case 1008:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_cat_food)));
                mObjectText.setText(getString(R.string.object_cat_food));
                break;
            case 1009:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_potato_chips)));
                mObjectText.setText(getString(R.string.object_potato_chips));
                break;
            case 1010:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_seed_shell)));
                mObjectText.setText(getString(R.string.object_seed_shell));
                break;
            case 1011:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_feces)));
                mObjectText.setText(getString(R.string.object_feces));
                break;
            case 1012:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_shoes_other)));
                mObjectText.setText(getString(R.string.object_shoes_other));
                break;
            case 1013:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_human_feet)));
                mObjectText.setText(getString(R.string.object_human_feet));
                break;
            case 1014:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_human)));
                mObjectText.setText(getString(R.string.object_human));
                break;
            case 1015:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_lying_man)));
                mObjectText.setText(getString(R.string.object_lying_man));
                break;
            case 1017:
                mTipText.setText(getString(R.string.object_find_tip,getString(R.string.object_weight_scale)));
                mObjectText.setText(getString(R.string.object_weight_scale));
                break;
            // The custom type shows the stored name; MessageFormat with "{0}" yields that string
            // itself, and concatenation with "" turns a null name into the text "null".
            case 999:
                mObjectText.setText(MessageFormat.format("{0}", foundObject.getCustom_name()+""));
                mTipText.setText(getString(R.string.object_find_tip,foundObject.getCustom_name()+""));
                break;
        }
    }
}
