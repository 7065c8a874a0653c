package app.helper;

/**
 * @desc app 前、后台切换的监听接口
 **/
public interface AppStateListener {

    /**
     * app 切换到前台
     */
    public void onStart();

    /**
     * app 切换到后台
     */
    public void onStop();
}
