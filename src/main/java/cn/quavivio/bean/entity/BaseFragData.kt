package cn.quavivio.bean.entity

import cn.talrolor.base.BaseFragment2

//Fragment的基础数据类
data class BaseFragData(
        //类
        var clazz: Class<Any>,
        //fragment的类型
        var switchType: BaseFragment2.SwitchType,
        //是否需要生命周期监听
        var enableOnResume: Boolean = false,
        //是否需要自动状态加载
        var enableAutoLoadingState: Boolean = false
)
