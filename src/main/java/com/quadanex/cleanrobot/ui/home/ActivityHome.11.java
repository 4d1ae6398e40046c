package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
    RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
    GlobalView.OnAiObjectListener {

  private final WeakHandler mHandler;
  private boolean isForPosition;
  private MapManagePagerAdapter mMapPagerAdapter;
  private Dialog mMapManageDialog;
  private int mCurrentPosition;
  private List<CleanPlanInfo.MapInfo> mMapList;
  private boolean mAreaEditMode;
  private boolean isSelectRoom;
  private Set<Byte> mSelectRoomSet;
  int mCrlType;

  private int mCurrentWorkStatus;
  private int mCurrentMode;
  private String mMapName;
  private RobotDialog mFirstCleanDialog;
  private boolean mIsAutoStart;
  private int mSetMapNameType;
  private RobotMapApi mRobotMapApi;
  private Button mHomeWarnButton;

  private void clickWarnButton() {
    LogUtils.i("Robot/ActHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
    // The button text decides its role. While it shows the connect prompt it opens the help screen
    // instead of acting on the work status.
    if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
      Intent intent = new Intent(this, ActivityConnectHelp.class);
      startActivity(intent);
      return;
    }
    // Status 5 sends the robot back to charge. Status 11 asks for confirmation before stopping.
    // Every other status stops at once.
    switch (mCurrentWorkStatus) {
      case 5:
        clickBackChargeJava(false);
        break;
      case 11:
        showResetDialog();
        break;
      default:
        stopClean(this);
        break;
    }
  }

  private void showResetDialog() {
    new RobotDialog(this)
        .builder()
        .setTitle(getString(R.string.note))
        .setMessage(getString(R.string.home_warn_sure_stop_task))
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            stopClean(ActivityHome.this);
          }
        })
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
  }

  private void doParseAreaInfo(boolean full_update) {
    LogUtils.i("Robot/ActHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
    // Area data is only applied in area mode (4) and only for a successful response.
    if (mCurrentMode != 4) return;
    if (mResponse.getResult() != 0) {
      return;
    }
    mResponse.getInfo().get("map_head_id").getAsInt();
    mResponse.getInfo().get("clean_plan_id").getAsInt();
    int area_count = mResponse.getInfo().get("areacount").getAsInt();
    // No areas is passed on as count 0 with null lists, so the map side can clear its areas.
    if (area_count == 0) {
      mRobotMapApi.updateAreaData(full_update, area_count, null, null, null);
      return;
    }
    JsonArray AreaList = mResponse.getInfo().get("AreaList").getAsJsonArray();
    if (AreaList.size() == 0) {
      mRobotMapApi.updateAreaData(full_update, area_count, null, null, null);
      return;
    }

    // The three vectors are filled together and stay index-aligned. Areas with Count 0 are
    // skipped, so they may hold fewer entries than area_count.
    int count = 0;
    Vector<Integer> id_list = new Vector<>();
    Vector<Integer> t_list = new Vector<>();
    Vector<float[]> data_list = new Vector<>();
    for (JsonElement AreaItem : AreaList) {
      JsonObject Area = AreaItem.getAsJsonObject();
      int id = Area.get("ID").getAsInt();
      int type = Area.get("Type").getAsInt();
      int len = Area.get("Count").getAsInt();
      if (len == 0) continue;
      JsonArray PointList = Area.get("PointList").getAsJsonArray();
      float[] point_list = new float[len * 2];
      // count restarts for each area and indexes into that area's own point_list.
      count = 0;
      for (JsonElement PointItem : PointList) {
        JsonObject Point = PointItem.getAsJsonObject();
        point_list[count++] = Point.get("PointX").getAsFloat();
        point_list[count++] = Point.get("PointY").getAsFloat();
      }
      id_list.add(id);
      t_list.add(type);
      data_list.add(point_list);
    }
    mRobotMapApi.updateAreaData(full_update, area_count, id_list, t_list, data_list);
  }


  /*
   * 保存区域信息
   */
  private void saveAreaMap() {
    if (mRobotMapApi.getGlobalView() == null) return;
    // Event mode 1 returns without any toast.
    if (mRobotMapApi.getEventMode() == 1) return;
    // Area mode needs at least one area before anything is sent.
    if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
      RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
      return;
    }
    // Each entry is laid out as [id, type, pointCount, x0, y0, x1, y1, ...]. For example, {7, 1,
    // 2, x0, y0, x1, y1} adds one id/type/count and four floats to t_data.
    Vector<float[]> wallArray = mRobotMapApi.getAreaData();
    if (wallArray == null) return;
    LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
    if (wallArray.size() > 0) {
      int len = 0;
      for (int i = 0; i < wallArray.size(); i++) {
        len += (int) wallArray.get(i)[2];
      }
      int[] t_type = new int[wallArray.size()];
      int[] t_id = new int[wallArray.size()];
      int[] t_count = new int[wallArray.size()];
      // The flat buffer holds pointCount*2 floats for every area, in the same order as
      // t_id/t_type/t_count, so the receiver can split it with t_count.
      float[] t_data = new float[len * 2];
      int index = 0;
      for (int i = 0; i < wallArray.size(); i++) {
        t_id[i] = (int) wallArray.get(i)[0];
        t_type[i] = (int) wallArray.get(i)[1];
        t_count[i] = (int) wallArray.get(i)[2];
        for (int j = 0; j < t_count[i] * 2; j++) {
          t_data[index++] = wallArray.get(i)[j + 3];
        }
      }
      LogUtils.i("Robot/ActHome", "saveAreaMap -> Area type  =" + Arrays.toString(t_type));
      LogUtils.i("Robot/ActHome", "saveAreaMap -> Area data  =" + Arrays.toString(t_data));
      showLoadingDialog();
      // Message 0 fires after 10 s as the timeout for the loading dialog if no reply arrives.
      mHandler.sendEmptyMessageDelayed(0, 10000);
      // Area mode sends the areas as clean regions with flag 1. Every other mode sends them as
      // virtual walls with flag 0.
      if (mCurrentMode == 4) {
        NativeCaller.DeviceSetMapIDAreaCleanInfo(mRobotMapApi.getMapHeadId(), 1, t_type, t_id, t_count, t_data,
            wallArray.size());
      } else {
        NativeCaller.DeviceSetMapIDVirwallListInfo(mRobotMapApi.getMapHeadId(), 0, t_type, t_id, t_count, t_data,
            wallArray.size());
      }
    } else {
      if (mCurrentMode == 4) {
        RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
      } else {
        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_at_least));
      }
    }
  }

  /**
   * Crops a square around the box xy = {x, y, w, h}; xy needs at least four entries. Returns null
   * for a null bitmap or when the square does not fit.
   */
  public Bitmap ImageCrop(int[] xy, Bitmap bitmap, boolean is_recycle) {
    if (bitmap == null) {
      return null;
    }
    int x = xy[0];
    int y = xy[1];
    int w = xy[2];
    int h = xy[3];
    int wx = x;
    int wy = y;
    int ww = 0;
    Bitmap result = null;
    Log.e("Robot/ActHome", "ImageCrop: " + x + " , " + y);
    // The longer side sets the square's side ww, clamped to the bitmap width, and the box is
    // centred in it. Example: w=100, h=50 gives ww=(int)(100/0.618)=161 and dd=(161-100)/2=30, so
    // wx=x-30 and wy=y-161+30=y-131.
    if (w > h) {
      ww = (int) (w / 0.618);
      ww = ww > bitmap.getWidth() ? bitmap.getWidth() : ww;
      Log.i("Robot/ActHome", "ImageCrop:  ww " + x + " ,w " + w);
      int dd = (ww - w) / 2;
      wx = x - dd;
      wy = y - ww + dd;

    } else {
      ww = (int) (h / 0.618);
      ww = ww > bitmap.getWidth() ? bitmap.getWidth() : ww;
      Log.i("Robot/ActHome", "ImageCrop: ww " + ww + " ,***** " + h);
      int dd = (ww - h) / 2;
      wx = x - dd;
      wy = y - ww + dd;
    }

    Log.i("Robot/ActHome", "ImageCrop: ```=== " + wx + " , " + wy);
    // A negative wx/wy, or a square running past the bitmap edge, makes createBitmap throw
    // IllegalArgumentException. It is caught here, so result stays null.
    try {
      result = Bitmap.createBitmap(bitmap, wx, wy, ww, ww, null, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // createBitmap may hand back the source itself; recycling it then would recycle the returned
    // bitmap. If the crop failed, the source is still recycled and null is returned.
    if (is_recycle && !bitmap.equals(result) && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return result;
  }

  private void setMapPlanSelectResponseJava(String response) {
    runOnUiThread(() -> {
      dismissLoadingDialog();
      try {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(response).getAsJsonObject();
        int result = object.get("result").getAsInt();
        if (result == 0) {
          // mCrlType 2 marks a pending map deletion. mCurrentPosition is removed by index from
          // both lists before the adapter is notified, so they stay in step.
          if (mCrlType == 2) {
            if (mMapList != null) {
              mMapList.remove(mCurrentPosition);
            }
            AppCache.mMemoryMapList.remove(mCurrentPosition);
            updateView();
            mMapPagerAdapter.notifyDataSetChanged();

            mRobotMapApi.clearMemoryMapList();
            isForPosition = false;

            // After a deletion the whole memory-map list is requested again. If no map is left,
            // the cached file is removed and the manager dialog closed.
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            if (AppCache.mMemoryMapList.size() < 1) {
              SerializUtil.deleteCacheFile(mContext, "memoryMap");
              mMapManageDialog.dismiss();
            }
          }
        }
        // Reset after any parsed response, success or not. A parse exception skips this and leaves
        // mCrlType set.
        mCrlType = 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  private void setAreaInfoResult(int id, String response) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        try {
          JSONObject object = new JSONObject(response);
          int result = (int) object.get("result");
          int did = (int) object.get("did");
          // Replies for any device other than the current AppCache.did are ignored.
          if (did != AppCache.did) return;
          if (result == 0) {
            LogUtils.e("Robot/ActHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode
                + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
            RobotToast.getInstance(ActivityHome.this).show(getString(R.string.set_success));
            // Maps the work status onto the clean mode and widget set. Any status not listed falls
            // back to mode 11 with all widgets. The overload below uses the same mapping, without
            // the toast or device check.
            if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
              mCurrentMode = 2;
              showWallWidget();
            } else if (mCurrentWorkStatus == 14
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9) {
              mCurrentMode = 3;
              showWallWidget();
            } else if (mCurrentWorkStatus == 35
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31) {
              mCurrentMode = 4;
              mAreaEditMode = false;
              showAreaWidget();
            } else if (mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 37) {
              mCurrentMode = 1;
              showWallWidget();
            } else {
              mCurrentMode = 11;
              showAllWidget();
            }
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
            // With auto-start set, cleaning begins right after the areas are saved.
            if (mIsAutoStart) {
              startClean(mContext);
            }
          } else {
            RobotToast.getInstance(ActivityHome.this).show(mContext.getString(R.string.home_area_save_failed));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void setAreaInfoResult() {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {

        if (mResponse.getResult() == 0) {
          LogUtils.e("Robot/ActHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode
              + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
          if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
            mCurrentMode = 2;
            showWallWidget();
          } else if (mCurrentWorkStatus == 14
              || mCurrentWorkStatus == 7
              || mCurrentWorkStatus == 9) {
            mCurrentMode = 3;
            showWallWidget();
          } else if (mCurrentWorkStatus == 35
              || mCurrentWorkStatus == 30
              || mCurrentWorkStatus == 31) {
            mCurrentMode = 4;
            mAreaEditMode = false;
            showAreaWidget();
          } else if (mCurrentWorkStatus == 36
              || mCurrentWorkStatus == 37) {
            mCurrentMode = 1;
            showWallWidget();
          } else {
            mCurrentMode = 11;
            showAllWidget();
          }
          mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
          if (mIsAutoStart) {
            startClean(mContext);
          }
        }
      }
    });
  }

  private void showSaveTipDialog() {
    RobotDialog dialog = new RobotDialog(this).builder();
    String message;
    if (mCurrentMode == 4) {
      message = getString(R.string.home_save_area_tip);
    } else {
      message = getString(R.string.home_save_wall_tip);
    }
    dialog
        .setTitle(getString(R.string.note))
        .setMessage(message)
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            saveAreaMapJava();
          }
        })
        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Cancel throws away unsaved wall/area edits before leaving the edit view.
            mRobotMapApi.restoreWall();
            if (mCurrentMode == 4) {
              showAreaWidget();
            } else {
              onBackPressedWall();
            }
          }
        })
        .show();
  }


  private void showExitModeTipDialog() {
    String msg = "";
    // Modes 16 and 17 reuse the scrubbing and edge messages. Any mode not listed shows no dialog.
    switch (mCurrentMode) {
      case 1:
        msg = getString(R.string.home_dialog_exit_mode_scrubbing);
        break;
      case 2:
        msg = getString(R.string.home_dialog_exit_mode_edge);
        break;
      case 3:
        msg = getString(R.string.home_dialog_exit_mode_spot);
        break;
      case 4:
        msg = getString(R.string.home_dialog_exit_mode_area);
        break;
      case 10:
        msg = getString(R.string.home_dialog_exit_mode_room);
        break;
      case 15:
        msg = getString(R.string.home_dialog_exit_mode_spiral);
        break;
      case 16:
        msg = getString(R.string.home_dialog_exit_mode_scrubbing);
        break;
      case 17:
        msg = getString(R.string.home_dialog_exit_mode_edge);
        break;
      default:
        return;
    }
    new RobotDialog(this)
        .builder()
        .setTitle(getString(R.string.note))
        .setMessage(msg)
        .setPositiveButton(getString(R.string.ok), v -> {
          cancelGetMapTimer();
          stopClean(ActivityHome.this);
          // leaving room mode resets the room selection
          if (mCurrentMode == 10) {
            mCurrentWorkStatus = -1;
            mCurrentMode = 11;
            mSelectRoomSet.clear();
            isSelectRoom = false;
            mRobotMapApi.resetSelectRoom(false);
            mRobotMapApi.setRoomEnableEdit(false);
            mRobotMapApi.resetEnableRoom();
          }
          mRobotMapApi.setIsSelectRoom(false);
        })
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
  }

  /**
   * Blocks the calling thread. An interrupt is printed and not rethrown.
   */
  private void sleepCurrentThread(long time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends the target x and y as strings. Without a map view it appends "0","0" and still returns
   * true. With a view but no point set, it shows a toast, appends nothing and returns false.
   */
  private boolean addNavigationPose(List<String> params) {
    if (params == null) return false;
    if (mRobotMapApi.getGlobalView() == null) {
      params.add("0");
      params.add("0");
    } else {
      float[] robot_pose = mRobotMapApi.userGetSettingNavigationPose();
      if (robot_pose == null) {
        RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
        return false;
      }
      LogUtils.i("Robot/ActHome", "addNavigationPose -> x : " + robot_pose[0] + ", y : " + robot_pose[1]);
      params.add("" + robot_pose[0]);
      params.add("" + robot_pose[1]);
    }
    return true;
  }

  /*
   * 地图改名
   */
  private void showRenameMapDialog(final int mapId, String oldName) {
    // mSetMapNameType is 1 for a rename and 2 for naming a map after the first clean.
    mSetMapNameType = 1;
    RobotDialog dialog = new RobotDialog(this).builder();
    dialog
        .setTitle(getString(R.string.note))
        .setMessage(getString(R.string.home_map_rename))
        .setEditText(oldName)
        .setCancelable(false)
        .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String mapName = dialog.getEditText();
            if (TextUtils.isEmpty(mapName)) return;
            // The limit is 32 bytes of the platform default charset (UTF-8 on Android), not 32
            // characters. For example, 11 three-byte characters make 33 bytes and are rejected.
            if (mapName.getBytes().length > 32) {
              RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
              return;
            }
            showTimeOutLoadingDialog();
            LogUtils.i("Robot/ActHome", "mapId : " + mapId + ", mapName : " + mapName);
            NativeCaller.UserChangeNameParams(mapId, 0, mapName);
          }
        })
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
  }


  /*
   * 初次清扫地图命名对话框
   * 有地图头编号，初次建图，命名地图
   */
  private void showFirstCleanDialog() {
    // The dialog is built once and reused. Its text is cleared on every show, and a second call
    // while it is showing does nothing.
    if (mFirstCleanDialog == null) {
      mFirstCleanDialog = new RobotDialog(this).builder();
      mFirstCleanDialog
          .setTitle(getString(R.string.note))
          .setMessage(getString(R.string.home_first_clean_tip))
          .setEditTextHint(getString(R.string.home_new_map))
          .setCancelable(false)
          .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mMapName = mFirstCleanDialog.getEditText();
              if (TextUtils.isEmpty(mMapName)) return;
              if (mMapName.getBytes().length > 32) {
                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                return;
              }
              showLoadingDialog();
              // The same 10 s timeout message as for saving areas.
              mHandler.sendEmptyMessageDelayed(0, 10000);
              int mapHeadId = mRobotMapApi.getMapHeadId();
              LogUtils.i("Robot/ActHome", "mapId : " + mapHeadId + ", mMapName : " + mMapName);
              NativeCaller.UserChangeNameParams(mapHeadId, 0, mMapName);
            }
          }, false);
    }
    mSetMapNameType = 2;
    if (!mFirstCleanDialog.isShowing()) {
      mFirstCleanDialog.setEditText("");
      mFirstCleanDialog.show();
    }
  }

  private void dismissFirstCleanDialog() {
    // Posted to the UI thread, so it can be called from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
          mFirstCleanDialog.dismiss();
        }
      }
    });
  }
}
