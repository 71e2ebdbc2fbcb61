/*
 * Holds one product response: an int code, a message and a data object whose fields describe a
 * product and point to a nested rating holder. Callers reach product values through getData() and
 * ratings through getData().getRating(), and each step stays null until its setter runs. No class
 * here parses, checks or computes anything, so profit, asset and fund amounts stay as text.
 */
package cn.quavivio.bean.product;

public class ZhangGuBean {

    /**
     * Defaults to 0 until set; nothing in this class treats any value as success or failure.
     */
    private int code;
    /**
     * Null until set, so a chained call such as getData().getProductName() needs a null check
     * first.
     */
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be built without a ZhangGuBean instance and then passed to
     * setData.
     */
    public static class DataBean {

        /**
         * Defaults to 0 until set, so 0 cannot be told apart from an id that was never supplied.
         */
        private int productId;
        private String productName;
        private String summary;
        /**
         * Profit, asset and fund values are strings; any arithmetic needs the caller to parse them
         * and to handle null or non-numeric text.
         */
        private String todayProfit;
        private String netAsset;
        private String lastMonProfit;
        private String totalProfit;
        private String startFunds;
        /**
         * Null until set; the RatingBean it points to holds ten independent string values.
         */
        private RatingBean rating;
        /**
         * Defaults to 0; the getter returns long, but the only writer is the int setter below.
         */
        private long publicTime;
        private String productTag;
        private String coverImageUrl;
        /**
         * Kept apart from coverImageUrl; neither getter falls back to the other when its field is
         * null.
         */
        private String coverMobileImageUrl;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTodayProfit() {
            return todayProfit;
        }

        public void setTodayProfit(String todayProfit) {
            this.todayProfit = todayProfit;
        }

        public String getNetAsset() {
            return netAsset;
        }

        public void setNetAsset(String netAsset) {
            this.netAsset = netAsset;
        }

        public String getLastMonProfit() {
            return lastMonProfit;
        }

        public void setLastMonProfit(String lastMonProfit) {
            this.lastMonProfit = lastMonProfit;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public void setTotalProfit(String totalProfit) {
            this.totalProfit = totalProfit;
        }

        public String getStartFunds() {
            return startFunds;
        }

        public void setStartFunds(String startFunds) {
            this.startFunds = startFunds;
        }

        public RatingBean getRating() {
            return rating;
        }

        public void setRating(RatingBean rating) {
            this.rating = rating;
        }

        public long getPublicTime() {
            return publicTime;
        }

        /**
         * The int argument is widened to long on assignment, so the largest value stored this way
         * is 2147483647.
         */
        public void setPublicTime(int publicTime) {
            this.publicTime = publicTime;
        }

        public String getProductTag() {
            return productTag;
        }

        public void setProductTag(String productTag) {
            this.productTag = productTag;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public String getCoverMobileImageUrl() {
            return coverMobileImageUrl;
        }

        public void setCoverMobileImageUrl(String coverMobileImageUrl) {
            this.coverMobileImageUrl = coverMobileImageUrl;
        }

        /**
         * Static nested class with one n and one v string for each suffix 1 to 5, declared in the
         * order 1, 5, 3, 2, 4; no code here depends on that order.
         */
        public static class RatingBean {

            private String rating_1n;
            private String rating_1v;
            private String rating_5n;
            private String rating_5v;
            private String rating_3n;
            private String rating_3v;
            private String rating_2n;
            private String rating_2v;
            private String rating_4n;
            private String rating_4v;

            public String getRating_1n() {
                return rating_1n;
            }

            /**
             * Setters store the argument as given, so null or empty strings are kept without
             * change.
             */
            public void setRating_1n(String rating_1n) {
                this.rating_1n = rating_1n;
            }

            public String getRating_1v() {
                return rating_1v;
            }

            public void setRating_1v(String rating_1v) {
                this.rating_1v = rating_1v;
            }

            public String getRating_5n() {
                return rating_5n;
            }

            public void setRating_5n(String rating_5n) {
                this.rating_5n = rating_5n;
            }

            public String getRating_5v() {
                return rating_5v;
            }

            public void setRating_5v(String rating_5v) {
                this.rating_5v = rating_5v;
            }

            public String getRating_3n() {
                return rating_3n;
            }

            public void setRating_3n(String rating_3n) {
                this.rating_3n = rating_3n;
            }

            public String getRating_3v() {
                return rating_3v;
            }

            public void setRating_3v(String rating_3v) {
                this.rating_3v = rating_3v;
            }

            public String getRating_2n() {
                return rating_2n;
            }

            public void setRating_2n(String rating_2n) {
                this.rating_2n = rating_2n;
            }

            public String getRating_2v() {
                return rating_2v;
            }

            public void setRating_2v(String rating_2v) {
                this.rating_2v = rating_2v;
            }

            public String getRating_4n() {
                return rating_4n;
            }

            public void setRating_4n(String rating_4n) {
                this.rating_4n = rating_4n;
            }

            public String getRating_4v() {
                return rating_4v;
            }

            public void setRating_4v(String rating_4v) {
                this.rating_4v = rating_4v;
            }
        }
    }
}
