package app.task.api;

/**
 * 任务链中的一个任务：做完后调用 step.runNext() 交给下一个任务
 */
public interface Task {

    void execute(Step step);

    interface Step {
        void runNext();
    }
}
