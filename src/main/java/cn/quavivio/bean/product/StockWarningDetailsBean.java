/*
 * Wraps a data block holding a total count and a list of trace categories. Each category has an
 * id, name, column, unit, an int gtLtFlag, a delete flag, and created and updated by and at ints.
 * Each category also holds editTextMessage, errMessage and isShowerrMessage. editTextMessage
 * starts as an empty string and isShowerrMessage as false, so a new category has blank text and an
 * unflagged error. All fields are reached through plain getters and setters with no checks.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 股票预警详情BEAN
 */

public class StockWarningDetailsBean {


    private DataBean data;



    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<TraceCatsBean> traceCats;

        /**
         * Independent of traceCats; nothing here keeps it equal to the list size, and it stays 0
         * until set.
         */
        private int totalNumber;

        public int getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }



        public List<TraceCatsBean> getTraceCats() {
            return traceCats;
        }

        public void setTraceCats(List<TraceCatsBean> traceCats) {
            this.traceCats = traceCats;
        }

        public static class TraceCatsBean {
            /**
             * Starts as an empty string rather than null, so getEditTextMessage can be used in
             * string operations before anything is set; a setter call with null still stores null.
             */
            private String editTextMessage="";

            private int traceCategoryId;

            public int getTraceCategoryId() {
                return traceCategoryId;
            }

            public void setTraceCategoryId(int traceCategoryId) {
                this.traceCategoryId = traceCategoryId;
            }

            private String categoryName;

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            private String traceColumn;

            public String getTraceColumn() {
                return traceColumn;
            }

            public void setTraceColumn(String traceColumn) {
                this.traceColumn = traceColumn;
            }



            private String categoryUnit;

            public String getCategoryUnit() {
                return categoryUnit;
            }

            public void setCategoryUnit(String categoryUnit) {
                this.categoryUnit = categoryUnit;
            }


            /**
             * A plain int with no range check, so whatever value is set is kept and returned
             * unchanged.
             */
            private int gtLtFlag;

            public int getGtLtFlag() {
                return gtLtFlag;
            }

            public void setGtLtFlag(int gtLtFlag) {
                this.gtLtFlag = gtLtFlag;
            }


            /**
             * Read with isDeleteFlag, set with setDeleteFlag, and false until set.
             */
            private boolean deleteFlag;

            public boolean isDeleteFlag() {
                return deleteFlag;
            }

            public void setDeleteFlag(boolean deleteFlag) {
                this.deleteFlag = deleteFlag;
            }

            private int createdBy;

            public int getCreatedBy() {
                return createdBy;
            }

            public void setCreatedBy(int createdBy) {
                this.createdBy = createdBy;
            }

            private int createdAt;

            public int getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(int createdAt) {
                this.createdAt = createdAt;
            }

            private int updatedBy;

            public int getUpdatedBy() {
                return updatedBy;
            }

            public void setUpdatedBy(int updatedBy) {
                this.updatedBy = updatedBy;
            }

            private int updatedAt;

            public int getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(int updatedAt) {
                this.updatedAt = updatedAt;
            }



            /**
             * Holds text only; storing a message here does not change isShowerrMessage.
             */
            private String errMessage;

            public String getErrMessage() {
                return errMessage;
            }

            public void setErrMessage(String errMessage) {
                this.errMessage = errMessage;
            }
            /**
             * Starts false and is separate from errMessage, so setting error text and turning this
             * switch on are two calls.
             */
            private boolean isShowerrMessage=false;

            public boolean isShowerrMessage() {
                return isShowerrMessage;
            }

            public void setShowerrMessage(boolean showerrMessage) {
                isShowerrMessage = showerrMessage;
            }

            public String getEditTextMessage() {
                return editTextMessage;
            }

            public void setEditTextMessage(String editTextMessage) {
                this.editTextMessage = editTextMessage;
            }
        }
    }
}
