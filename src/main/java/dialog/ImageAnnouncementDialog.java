/*
 * Shows an image loaded from a local file path and rebuilds its view whenever the path changes.
 * The response data is not used in building this view.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片公告弹窗：显示已下载到本地的公告图片
 */
public class ImageAnnouncementDialog extends AnnouncementDialog {

    private String imagePath;

    public ImageAnnouncementDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Rebuilding here is what makes the new image appear; setting the path alone would not
        // update the view.
        refresh(getContext());
    }

    @Override
    protected View createContent(Context context) {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        if (imagePath != null) {
            // decodeFile returns null when the file cannot be decoded, which leaves the view
            // empty; decoding runs on the calling thread.
            image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        return image;
    }
}
