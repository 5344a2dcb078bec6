/*
 * Holds a task number and its parameter map; the map is kept by reference, so later changes by the
 * caller reach the worker.
 */
package telrovo.ml.activity.service;

import java.util.HashMap;

/**
 * 后台任务：任务编号 + 参数，交给TaskService的工作线程执行
 */
public class Task {
	private int taskID;
	private HashMap<Object, Object> taskParam;

	public Task(int taskID, HashMap<Object, Object> taskParam) {
		super();
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public HashMap<Object, Object> getTaskParam() {
		return taskParam;
	}

}
