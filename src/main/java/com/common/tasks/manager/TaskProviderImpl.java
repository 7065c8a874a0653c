/*
 * Keeps one private task list per stage. Each execute call logs that list's size and then runs a
 * new TaskChain over a copy of it.
 */
package com.common.tasks.manager;

import com.common.route.task.TaskProvider;

import java.util.ArrayList;
import java.util.List;

import app.diagnostics.Logger2;
import app.task.TaskChain;
import app.task.api.Task;

/**
 * 分阶段任务：启动、游戏首场景加载完、回到前台三个阶段各有一条任务链，到该阶段时依次执行
 */
public class TaskProviderImpl implements TaskProvider {

    private static final String TAG = "COM-TaskProvider";

    /**
     * Each list is created once and never replaced, so every call for a stage reads the same list.
     */
    private final List<Task> launchTasks = new ArrayList<>();
    private final List<Task> gameTasks = new ArrayList<>();
    private final List<Task> resumeTasks = new ArrayList<>();

    private void run(String stage, List<Task> tasks) {
        Logger2.log(TAG, stage + " tasks:" + tasks.size());
        // Copying hands the chain its own snapshot. Later changes to the stage list do not reach a
        // chain already running, and calling a stage again builds a fresh chain.
        new TaskChain(new ArrayList<>(tasks)).runNext();
    }

    @Override
    public void executeGame() {
        run("game", gameTasks);
    }

    @Override
    public void executeLaunch() {
        run("launch", launchTasks);
    }

    @Override
    public void executeResume() {
        run("resume", resumeTasks);
    }
}
