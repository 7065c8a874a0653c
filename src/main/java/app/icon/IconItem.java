/*
 * Describes one icon entry: its id, image URL, title, priority, store link and package name, plus
 * an embedded-download flag. The flag stands apart from the rest: the full constructor leaves it
 * false, and equals, hashCode and toString all ignore it. Two items that differ only in that flag
 * are therefore equal and print alike.
 */
package app.icon;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * icon 信息
 */
public class IconItem {

    /**
     * icon id
     */
    private String id;

    /**
     * icon url
     */
    private String iconUrl;

    /**
     * 标题
     */
    private String title;

    /**
     * 优先级
     */
    private int priority;

    /**
     * 商店链接
     */
    private String storeUrl;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 是否内嵌下载
     */
    private boolean embeddedDownload = false;

    public IconItem() {}

    /**
     * Sets every field except embeddedDownload, which keeps its false default until
     * setEmbeddedDownload is called.
     */
    public IconItem(String id, String iconUrl, String title, int priority, String storeUrl, String packageName) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.priority = priority;
        this.storeUrl = storeUrl;
        this.packageName = packageName;
    }

    /**
     * Compares priority by value and the five string fields with Objects.equals, so two null
     * fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconItem iconItem = (IconItem) o;
        return priority == iconItem.priority &&
                Objects.equals(id, iconItem.id) &&
                Objects.equals(iconUrl, iconItem.iconUrl) &&
                Objects.equals(title, iconItem.title) &&
                Objects.equals(storeUrl, iconItem.storeUrl) &&
                Objects.equals(packageName, iconItem.packageName);
    }

    public boolean getEmbeddedDownload() { return embeddedDownload; }

    public String getIconUrl() {return iconUrl;}

    public String getId() { return id; }

    public String getPackageName() { return packageName; }

    public int getPriority() { return priority; }

    public String getStoreUrl() { return storeUrl; }

    public String getTitle() { return title; }

    /**
     * Hashes the same six fields that equals compares, so equal items get equal hashes in sets or
     * as map keys.
     */
    @Override
    public int hashCode() { return Objects.hash(id, iconUrl, title, priority, storeUrl, packageName); }

    /**
     * This is the only writer of embeddedDownload; the parameter name differs from the field, but
     * the value is stored directly.
     */
    public void setEmbeddedDownload(boolean downloadOnApp) { this.embeddedDownload = downloadOnApp; }


    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public void setId(String id) { this.id = id; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public void setPriority(int priority) { this.priority = priority; }

    public void setStoreUrl(String storeUrl) { this.storeUrl = storeUrl; }

    public void setTitle(String title) { this.title = title; }

    @Override
    @NonNull
    public String toString() { return String.format("id: %s, title: %s, priority: %s, packageName: %s, url: %s, storeUrl: %s", id, title, priority, packageName, iconUrl, storeUrl); }
}
