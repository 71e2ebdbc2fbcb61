package cn.quavivio.bean.me.order;

/**
 * 省、市或区 (one node of the region list)
 */
public class RegionBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
