/*
 * Holds a user's profile; its DataBean can be sent through a Parcel between Android components,
 * and since it has no setters only deserialization or a Parcel fills it.
 */
package cn.quavivio.bean.me.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户资料
 */
public class UserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        private String loginUser;
        private String screenName;
        private String name;
        private String gender;
        private int level;
        private String profileImgMobile;
        private String wechat;
        private String qq;

        public String getLoginUser() {
            return loginUser;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }

        public String getProfileImgMobile() {
            return profileImgMobile;
        }

        public String getWechat() {
            return wechat;
        }

        public String getQq() {
            return qq;
        }

        public DataBean() {
        }

        /**
         * Reads the fields in writeToParcel's order: four strings, the int level, then three
         * strings. Parcels carry no names, so swapping wechat and qq on one side only would
         * silently exchange the two values when read.
         */
        protected DataBean(Parcel in) {
            loginUser = in.readString();
            screenName = in.readString();
            name = in.readString();
            gender = in.readString();
            level = in.readInt();
            profileImgMobile = in.readString();
            wechat = in.readString();
            qq = in.readString();
        }

        /**
         * Any new field must be written here and read in the Parcel constructor at the same
         * position; otherwise every later field is read from the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(loginUser);
            dest.writeString(screenName);
            dest.writeString(name);
            dest.writeString(gender);
            dest.writeInt(level);
            dest.writeString(profileImgMobile);
            dest.writeString(wechat);
            dest.writeString(qq);
        }

        /**
         * 0 tells Android the parcel holds no special objects such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static CREATOR by name to rebuild a DataBean from a Parcel;
         * newArray returns an array of nulls of the requested size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
