package cn.quavivio.bean.me;

import java.util.Locale;

/**
 * 高级课的月份条目
 */
public class DateBean {

    private int year;
    private int month;
    public boolean isOnClick;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public DateBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** The month as yyyyMM, e.g. 201612, the form the course request takes. */
    public String getyyyyMM() {
        return String.format(Locale.US, "%04d%02d", year, month);
    }
}
