package cn.quavivio.bean.live2

/*直播间二级页-解盘诊股精选数据*/
data class Data(
        val totalNumber: Int,
        val qnas: List<Qna>
)
