/*
 * Shows the announcement title and content as plain text in one view.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;

/**
 * 文字公告弹窗：标题与正文
 */
public class TextAnnouncementDialog extends AnnouncementDialog {

    public TextAnnouncementDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected View createContent(Context context) {
        TextView text = new TextView(context);
        // A null at any step, whether response, getData() or the DTO, gives no info, so the view
        // stays blank instead of throwing.
        AnnouncementGetInfoResponse.AnnouncementInfoDTO info = response == null || response.getData() == null ? null : response.getData().getAnnouncementInfoDTO();
        if (info != null) {
            // A blank line separates title from content; string concatenation prints a null title
            // or content as the text null.
            text.setText(info.getTitle() + "\n\n" + info.getContent());
        }
        return text;
    }
}
