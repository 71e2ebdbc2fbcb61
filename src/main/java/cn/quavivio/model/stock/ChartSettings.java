/*
 * Holds chart display state in one shared, lazily created instance. Setting the period resets the
 * indicator index. getIndicatorName maps that index through one of two tables, chosen by whether
 * the period equals the history-minute tab value 6, and records that choice in historyMinute.
 */
package cn.quavivio.model.stock;

public class ChartSettings {

    private static ChartSettings instance;

    /**
     * Starts at -1f and keeps that value until setRatio is called.
     */
    private float ratio = -1f;
    private int selectedItem = 0;
    private int period;
    private int indicatorIndex; // 指标下标
    private boolean historyMinute; // 分时图则true
    private String indicatorName;

    private ChartSettings() {
    }

    /**
     * The instance is created on the first call, with a second null check inside the class lock so
     * two first callers do not each build one; later calls return the same object.
     */
    public static ChartSettings getInstance() {
        if (instance == null) {
            synchronized (ChartSettings.class) {
                if (instance == null) {
                    instance = new ChartSettings();
                }
            }
        }
        return instance;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void updateIndicatorIndex() {
        int historyMinuteTab = 6;
        // Both branches pick VOL. With period 6, the history-minute table puts VOL at 1 because
        // entry 0 is the history-minute view itself; other periods put VOL at 0.
        indicatorIndex = period == historyMinuteTab ? 1 : 0;
    }

    public void setPeriod(int period) {
        this.period = period;
        updateIndicatorIndex();
    }

    public int getIndicatorIndex() {
        return indicatorIndex;
    }

    public void setIndicatorIndex(int indicatorIndex) {
        this.indicatorIndex = indicatorIndex;
    }

    /**
     * Reflects the period only as of the last getIndicatorName call, since that method is what
     * sets it.
     */
    public boolean isHistoryMinute() {
        return historyMinute;
    }

    /**
     * An index outside its table (above 4 for period 6, above 3 otherwise) leaves indicatorName at
     * its previous value, which is null before any match. Example: index 2 gives MACD for period 6
     * but KDJ for period 3.
     */
    public String getIndicatorName() {
        int historyMinuteTab = 6;

        if (period == historyMinuteTab) {
            historyMinute = true;
            switch (indicatorIndex) {
                case 0:
                    indicatorName = "历史分时";
                    break;
                case 1:
                    indicatorName = "VOL";
                    break;
                case 2:
                    indicatorName = "MACD";
                    break;
                case 3:
                    indicatorName = "KDJ";
                    break;
                case 4:
                    indicatorName = "BOLL";
                    break;
            }
        } else {
            historyMinute = false;
            switch (indicatorIndex) {
                case 0:
                    indicatorName = "VOL";
                    break;
                case 1:
                    indicatorName = "MACD";
                    break;
                case 2:
                    indicatorName = "KDJ";
                    break;
                case 3:
                    indicatorName = "BOLL";
                    break;
            }
        }

        return indicatorName;
    }
}
