package com.telvoria.callback;

/**
 * shouldContinue lets a running task ask whether to go on after each step.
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
     * 询问是否继续任务
     */
    Boolean shouldContinue();
}
