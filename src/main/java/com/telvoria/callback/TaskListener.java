package com.telvoria.callback;

/**
 * shouldStop lets a running task ask after each step whether to stop.
 */
public interface TaskListener {
    /**
     * 事件反馈
     * @param code 事件代码
     * @param intData 事件相关的整型参数
     * @param objData 事件相关的对象类型参数
     */
    void onEvent(int code, long intData, Object objData);

    /**
     * 询问是否停止任务
     */
    Boolean shouldStop();
}
