/*
 * Pages through memory maps in a ViewPager, one inflated page per map that shows the map's bitmap.
 * getItemPosition returns POSITION_NONE, so once setMemoryMaplist calls notifyDataSetChanged every
 * page is dropped and rebuilt from the new list. Room names are drawn onto a given bitmap:
 * createRoomTexture turns each room's map coordinates into pixel positions on an 800-pixel-wide
 * image, and createRoomBitmap writes the name at that point directly on the bitmap.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;

import java.util.List;

public class MapManagePagerAdapter extends PagerAdapter {
    private static final String TAG = "MapManagePagerAdapter";
    private Context mContext;
    private List<MemoryMap> mList;

    private LayoutInflater mInflater;

    public MapManagePagerAdapter(Context context, List<MemoryMap> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<MemoryMap> getMemoryMaplist() {
        return mList;
    }

    public void setMemoryMaplist(List<MemoryMap> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every data change rebuilds all pages instead of keeping them, so each page is inflated
        // again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.d(TAG, "instantiateItem position : " + position);
        // No page is added for a null or empty list, an out-of-range position, a null entry or an
        // entry without a map head; null is returned as the page object.
        if (null == mList || mList.size() == 0 || position >= mList.size()) {
            LogUtils.e(TAG, "mList : " + mList);
            return null;
        }
        MemoryMap memoryMap = mList.get(position);
        if (memoryMap == null) {
            LogUtils.i(TAG, "info is null");
            return null;
        }
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.map_manage_list_item, null);
        ImageView mapImage = (ImageView) view.findViewById(R.id.item_map_image_Text);
        Bitmap mapBitmap = memoryMap.getBitmap();
        MapHeadInfo mapHead = memoryMap.getMapHeadInfo();
        // The head is checked after inflating but before addView, so a map without a head yields
        // no page even when it has a bitmap.
        if (mapHead == null) {
            return null;
        }
        // Without a bitmap the page keeps the default image from the layout.
        if (mapBitmap != null) {
            mapImage.setImageBitmap(mapBitmap);
        }
        container.addView(view);
        return view;
    }

    public List<MemoryMap> getMList() {
        return mList;
    }


    /**
     * 创建房间纹理
     *
     * @param planInfo 地图信息
     */
    public void createRoomTexture(CleanPlanInfo planInfo, Context context, Bitmap enablebitmap, float boundingWH, float minX, float offsetX, float offsetY, float mPinScale, MapHeadInfo mMapHeadInfo) {
        if (planInfo == null) {
            com.mivevo.utils.LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }

        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();
        com.mivevo.utils.LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (null == roomList) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            String name = room.getCleanName();
            int x, y;
            // Map units are divided by boundingWH, shifted by the offset, then scaled by 800 /
            // head width. For example, room x 150, minX 50, boundingWH 2, offsetX 10 and width 400
            // give (100 / 2 - 10) * 800 / 400 = 80.
            int mAdaptedWidth = 800;
            x = (int) ((((room.getX() - minX) / boundingWH - offsetX * 1.0f)) * mAdaptedWidth / mMapHeadInfo.getWidth());
            // y is flipped: head width minus the room's distance above minY, plus offsetY, then
            // scaled the same way. With width 400, room y 130, minY 30, boundingWH 2 and offsetY
            // 10, that is (400 - 50 + 10) * 2 = 720.
            y = (int) ((mMapHeadInfo.getWidth() - (room.getY() - mMapHeadInfo.getMinY()) / boundingWH + offsetY * 1.0f) * mAdaptedWidth / mMapHeadInfo.getWidth());

            createRoomBitmap(context, enablebitmap, name, x, y, mPinScale);
        }
    }

    /**
     * 地图上绘制房间信息
     */
    private void createRoomBitmap(Context context, Bitmap Tmp, String roomName, int x, int y, float boundingWH) {
        int mRoomItemHeight = context.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int mRoomTextPadding = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        // The text height is 40 percent of the room item height, so 50 px gives 20 px text.
        int textSize = (int) (mRoomItemHeight * 0.4f);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF514E4E);

        int textWidth = Math.round(textPaint.measureText(roomName));

        //剩余的空间，用于文字左右两边要预留空间
        int leftWidth = (mRoomTextPadding + textWidth - textWidth) / 2;

        // The canvas wraps the bitmap passed in, so the name is drawn straight onto the caller's
        // bitmap; Canvas throws if that bitmap is immutable.
        Canvas mCanvas = new Canvas(Tmp);

        // leftWidth works out to padding / 2, so x moves left by a quarter of the padding: a
        // padding of 20 gives leftWidth 10 and a 5 px shift.
        x = x - (leftWidth / 2);

        if (!TextUtils.isEmpty(roomName)) {
            // y is the text baseline, so the name sits just above that point.
            mCanvas.drawText(roomName, x, y, textPaint);
        }

        mCanvas.save();
        mCanvas.restore();
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // extractThumbnail crops to the target size while keeping the aspect ratio, whereas
        // scaleTmep stretches.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    private Bitmap scaleTmep(Bitmap bitmap, int w, int h) {
        // 计算缩放比例
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();
        float bitWidth = w;
        float bitHeight = h;
        // Separate x and y factors stretch the image to exactly w by h; a 200x100 source going to
        // 400x400 gets factors 2 and 4.
        float scaleX = bitWidth / srcWidth;
        float scaleY = bitHeight / srcHeight;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) srcWidth,
                (int) srcHeight, matrix, true);
        return newBitmap;
    }
}
