package cn.quavivio.bean.live2

/*直播间二级页-解盘诊股精选 问答内部类*/
data class Qna(
        val questionId: Int,
        val questionContent: String,
        val answerId: Int,
        val answerContent: String,
        val guestName: String,
        val role: Int,
        val questionPublicTime: Long,
        val answerPublicTime: Long,
        val profileImg: String,
        var isClick:Boolean = false,
        val stockCode: String,
        val stockName: String,
        val headimgurl: String
)
