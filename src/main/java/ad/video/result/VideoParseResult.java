/*
 * Holds the outcome of a video parse as either an error or an array of page items. Each
 * constructor sets one field and leaves the other null, and hasError tells the two cases apart.
 */
package ad.video.result;

import com.adv.ortb.video.parser.exception.AdException;

import ad.video.model.PageItem;

public class VideoParseResult {
    private AdException error;
    private PageItem[] items;

    public VideoParseResult(AdException error) {
        this.error = error;
    }

    public VideoParseResult(PageItem[] items) {
        this.items = items;
    }

    public AdException getError() {
        return error;
    }

    public PageItem[] getItems() {
        return items;
    }

    public boolean hasError() {
        return null != error;
    }
}
