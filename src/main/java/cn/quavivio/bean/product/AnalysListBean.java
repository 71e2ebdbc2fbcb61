/*
 * Holds a list of adviser viewpoints; each VpBean carries a publish time and six flags that start
 * false. long2Date02 sets today, yesterday and other, while first, firstYesterday and firstOther
 * change only through their setters.
 */
package cn.quavivio.bean.product;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 投顾观点列表
 */
public class AnalysListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<VpBean> vp;

        public List<VpBean> getVp() {
            return vp;
        }

        /**
         * Call long2Date02 on an item before reading isToday, isYesterday or isOther, since only
         * it assigns them.
         */
        public static class VpBean {

            private int guestId;
            private String title;
            private String content;
            private String profileImg;
            private long publicTime;
            private boolean first;
            private boolean firstYesterday;
            private boolean firstOther;
            private boolean today;
            private boolean yesterday;
            private boolean other;

            public int getGuestId() {
                return guestId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getProfileImg() {
                return profileImg;
            }

            public long getPublicTime() {
                return publicTime;
            }

            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }

            public boolean isFirstYesterday() {
                return firstYesterday;
            }

            public void setFirstYesterday(boolean firstYesterday) {
                this.firstYesterday = firstYesterday;
            }

            public boolean isFirstOther() {
                return firstOther;
            }

            public void setFirstOther(boolean firstOther) {
                this.firstOther = firstOther;
            }

            public boolean isToday() {
                return today;
            }

            public boolean isYesterday() {
                return yesterday;
            }

            public boolean isOther() {
                return other;
            }

            /**
             * Formats publicTime-style Unix seconds as yyyy-MM-dd and sets the today, yesterday and
             * other flags from the number of calendar days between that date and now.
             */
            public String long2Date02(long seconds) {
                Calendar day = Calendar.getInstance();
                // Times 1000 turns seconds into the milliseconds Calendar takes; a value already
                // in milliseconds would land far in the future.
                day.setTimeInMillis(seconds * 1000);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                Calendar now = Calendar.getInstance();
                // Cutting both to midnight counts calendar days, not 24-hour spans: a post at
                // 23:30 seen at 00:10 the next day gives 1, though only 40 minutes passed.
                for (Calendar c : new Calendar[]{day, now}) {
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                }
                // Rounding absorbs 23- or 25-hour days around daylight-saving shifts: 23 hours
                // gives 0.958, which rounds to 1.
                long days = Math.round((now.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
                today = days == 0;
                yesterday = days == 1;
                // other is also true for future times, where days comes out negative.
                other = !today && !yesterday;
                return date;
            }
        }
    }
}
