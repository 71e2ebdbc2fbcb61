/*
 * Models a response listing entries under data.list, each exposing only a qqCode string through
 * its getter; the list stays null unless filled.
 */
package cn.quavivio.bean.live;

import java.util.List;

/**
 * 客服QQ
 */
public class ServiceQQBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String qqCode;

            public String getQqCode() {
                return qqCode;
            }
        }
    }
}
