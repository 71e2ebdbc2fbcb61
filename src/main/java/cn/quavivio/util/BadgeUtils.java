/*
 * Turns a stored badge level from 0 to 14 into one of fifteen mipmap images, grouped in runs of
 * five: _bai_yin_1 to 5, then _huang_jin_1 to 5, then _zuan_shi_1 to 5. setBadgeImage puts the
 * image straight onto an ImageView. getBadgeResource returns the resource id from the same table
 * and falls back to _xiao_mi_shu, so the two switches must be changed together. deleteHeadImage
 * removes a cached head.jpg under StoragePaths.imageHeadDir.
 */
package cn.quavivio.util;

import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.api.StoragePaths;

import java.io.File;

/**
 * 徽章工具类
 */
public class BadgeUtils {

    /**
     * 根据 预存的徽章等级 以对应的图片设置
     */
    public static void setBadgeImage(ImageView headImage, int mBadgeLevel) {
        // A level outside 0 to 14 matches no case, so the ImageView keeps whatever image it
        // already showed. Within a group the suffix is the level minus the group start plus one:
        // level 7 is in the second group and gives _huang_jin_3.
        switch (mBadgeLevel) {
            case 0:
                headImage.setImageResource(R.mipmap._bai_yin_1);
                break;
            case 1:
                headImage.setImageResource(R.mipmap._bai_yin_2);
                break;
            case 2:
                headImage.setImageResource(R.mipmap._bai_yin_3);
                break;
            case 3:
                headImage.setImageResource(R.mipmap._bai_yin_4);
                break;
            case 4:
                headImage.setImageResource(R.mipmap._bai_yin_5);
                break;
            case 5:
                headImage.setImageResource(R.mipmap._huang_jin_1);
                break;
            case 6:
                headImage.setImageResource(R.mipmap._huang_jin_2);
                break;
            case 7:
                headImage.setImageResource(R.mipmap._huang_jin_3);
                break;
            case 8:
                headImage.setImageResource(R.mipmap._huang_jin_4);
                break;
            case 9:
                headImage.setImageResource(R.mipmap._huang_jin_5);
                break;
            case 10:
                headImage.setImageResource(R.mipmap._zuan_shi_1);
                break;
            case 11:
                headImage.setImageResource(R.mipmap._zuan_shi_2);
                break;
            case 12:
                headImage.setImageResource(R.mipmap._zuan_shi_3);
                break;
            case 13:
                headImage.setImageResource(R.mipmap._zuan_shi_4);
                break;
            case 14:
                headImage.setImageResource(R.mipmap._zuan_shi_5);
                break;
            default:break;
        }
    }

    /**
     * 根据 预存的 徽章等级 获取对应的图片资源
     */
    public static int getBadgeResource(int mBadgeLevel) {
        // Fallback for any level outside 0 to 14: -1 or 15 returns _xiao_mi_shu, so callers get a
        // real resource id instead of 0.
        int resId = R.mipmap._xiao_mi_shu ;
        switch (mBadgeLevel) {
            case 0:
                resId = R.mipmap._bai_yin_1;
                break;
            case 1:
                resId = R.mipmap._bai_yin_2;
                break;
            case 2:
                resId = R.mipmap._bai_yin_3;
                break;
            case 3:
                resId = R.mipmap._bai_yin_4;
                break;
            case 4:
                resId = R.mipmap._bai_yin_5;
                break;
            case 5:
                resId = R.mipmap._huang_jin_1;
                break;
            case 6:
                resId = R.mipmap._huang_jin_2;
                break;
            case 7:
                resId = R.mipmap._huang_jin_3;
                break;
            case 8:
                resId = R.mipmap._huang_jin_4;
                break;
            case 9:
                resId = R.mipmap._huang_jin_5;
                break;
            case 10:
                resId = R.mipmap._zuan_shi_1;
                break;
            case 11:
                resId = R.mipmap._zuan_shi_2;
                break;
            case 12:
                resId = R.mipmap._zuan_shi_3;
                break;
            case 13:
                resId = R.mipmap._zuan_shi_4;
                break;
            case 14:
                resId = R.mipmap._zuan_shi_5;
                break;
            default:break;
        }
        return resId;
    }


    //删除历史头像
    public static void deleteHeadImage()
    {
        // The file name is appended by plain concatenation, so imageHeadDir must end with a path
        // separator for this path to point inside that directory.
        File screenShot = new File(StoragePaths.imageHeadDir + "head.jpg");
        if (screenShot.exists())
        {
            // The isFile check leaves a directory named head.jpg untouched. The boolean returned
            // by delete is ignored, so a failed delete passes silently.
            if (screenShot.isFile())
            {
                screenShot.delete();
            }
        }
    }

}
