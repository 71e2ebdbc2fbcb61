/*
 * Holds the privileges the user has, as a list of DataBean entries, each an auth type and whether
 * it is in service.
 */
package cn.quavivio.bean.product;

import java.util.List;
import java.util.Objects;

/**
 * 已获得的特权
 */
public class HzAuthlistBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int authType;
        private boolean inService;

        public int getAuthType() {
            return authType;
        }

        public boolean isInService() {
            return inService;
        }

        /**
         * Equality covers both fields, so an entry with authType 2 and inService true matches
         * another 2 and true but not 2 and false; hashCode uses the same pair, keeping equal
         * entries hashed alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataBean that = (DataBean) o;
            return authType == that.authType
                    && inService == that.inService;
        }

        @Override
        public int hashCode() {
            return Objects.hash(authType, inService);
        }
    }
}
