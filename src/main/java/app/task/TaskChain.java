/*
 * Runs tasks one after another. runNext starts the task at index and hands it the chain as its
 * Step, so the task can call runNext to start the next one. After the last task, release empties
 * and drops the list, and further runNext or addTask calls then do nothing.
 */
package app.task;

import app.diagnostics.Logger2;
import app.task.api.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务链
 *
 * see: TaskChain.Builder
 */
public class TaskChain implements Task.Step {
    private String tag = "GameTask-FirstSceneChain";
    private List<Task> tasks;
    private int index = 0;

    public TaskChain(List<Task> task) { tasks = task; }

    @Override
    public void runNext() {
        if (tasks != null && !tasks.isEmpty()) {
            if (index < tasks.size()) {
                Task task = tasks.get(index);
                // Advancing before execute lets a task call runNext from inside execute without
                // running itself again.
                index++;
                task.execute(this);
            } else
                release();
        }
    }


    /**
     * 追加一个task到任务链中
     *
     * @param task 任务
     */
    public void addTask(Task task) {
        if (tasks != null)
            tasks.add(task);
    }

    private void release() {
        Logger2.log(tag, "所有任务执行完毕");
        tasks.clear();
        tasks = null;
    }

    public static class Builder {
        private List<Task> tasks = new ArrayList<>();

        public Builder addTask(Task task) {
            tasks.add(task);
            return this;
        }

        public TaskChain build() {
            return new TaskChain(tasks);
        }
    }
}
