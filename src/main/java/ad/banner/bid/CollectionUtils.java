/*
 * Small list helpers. singletonList returns an ArrayList, so unlike Collections.singletonList its
 * result can be added to and removed from.
 */
package ad.banner.bid;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表小工具。
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** 只含一个元素、可修改的列表 */
    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
