/*
 * Triggers the launch, game and resume task sets of a TaskProvider fetched per call. Each method
 * runs only its own set, and each does nothing without a provider.
 */
package app.bridge;

import com.common.route.task.TaskProvider;

import locator.ServiceLocator;

public class TaskHelper {
    public static void startGameTask(){
        TaskProvider loadTaskProvider = ServiceLocator.getInstance().getProvider(TaskProvider.class);
        if(loadTaskProvider != null){
            loadTaskProvider.executeGame();
        }
    }

    public static void startLaunchTask(){
        TaskProvider loadTaskProvider = ServiceLocator.getInstance().getProvider(TaskProvider.class);
        if(loadTaskProvider != null){
            loadTaskProvider.executeLaunch();
        }
    }

    public static void startResumeTask(){
        TaskProvider loadTaskProvider = ServiceLocator.getInstance().getProvider(TaskProvider.class);
        if(loadTaskProvider != null){
            loadTaskProvider.executeResume();
        }
    }
}
