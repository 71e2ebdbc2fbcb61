package cn.quavivio.bean.live2

/*直播间二级页-解盘诊股精选 外部实体类*/
data class HotQuestionsBean(
        val code: Int,
        val data: Data,
        val message: String
)
