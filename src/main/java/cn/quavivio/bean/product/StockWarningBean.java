/*
 * Holds a stock snapshot as text (last price, change rate, date, shares per hand) plus two lists
 * of string arrays, bidGrp and offerGrp. The constructor starts both lists empty, so they are
 * non-null unless a setter stores null.
 */
package cn.quavivio.bean.product;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票预警Bean
 */

public class StockWarningBean {

    private String lastPx;
    private String pxChangeRate;
    private String date;
    private String sharesPerHand;
    /**
     * Each entry is a String array whose positions this class does not fix; code that fills the
     * list and code that reads it must agree on them.
     */
    private List<String[]> bidGrp;
    private List<String[]> offerGrp;


    public String getLastPx() {
        return lastPx;
    }

    public void setLastPx(String lastPx) {
        this.lastPx = lastPx;
    }

    public String getPxChangeRate() {
        return pxChangeRate;
    }

    public void setPxChangeRate(String pxChangeRate) {
        this.pxChangeRate = pxChangeRate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSharesPerHand() {
        return sharesPerHand;
    }

    public void setSharesPerHand(String sharesPerHand) {
        this.sharesPerHand = sharesPerHand;
    }

    public List<String[]> getBidGrp() {
        return bidGrp;
    }

    public void setBidGrp(List<String[]> bidGrp) {
        this.bidGrp = bidGrp;
    }

    public List<String[]> getOfferGrp() {
        return offerGrp;
    }

    public void setOfferGrp(List<String[]> offerGrp) {
        this.offerGrp = offerGrp;
    }

    public StockWarningBean() {
        // Empty lists let callers add entries straight away without a null check.
        bidGrp=new ArrayList<>();
        offerGrp=new ArrayList<>();
    }
}
