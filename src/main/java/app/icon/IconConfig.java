/*
 * Holds one icon configuration: a pid, a version string starting at "0", and a list of IconItem
 * entries. Equality and hash use only the version and the items, so two configs that differ only
 * in pid are equal.
 */
package app.icon;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * iconConfig 配置类
 */
public class IconConfig {

    private String pid = "";

    /**
     * 配置版本
     */
    private String cfgVer = "0";

    /**
     * icon 信息列表
     */
    private List<IconItem> iconItems = Collections.synchronizedList(new ArrayList<>());;


    public IconConfig() { }

    /**
     * Stores the given list as is, so the caller's list replaces the synchronized default. Later
     * changes to that list show through getIconItems.
     */
    public IconConfig(String pid, String cfgVer, List<IconItem> iconItems) {
        this.pid = pid;
        this.cfgVer = cfgVer;
        this.iconItems = iconItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconConfig that = (IconConfig) o;
        return Objects.equals(cfgVer, that.cfgVer) &&
                Objects.equals(iconItems, that.iconItems);
    }

    public String getCfgVer() { return cfgVer; }

    public List<IconItem> getIconItems() { return iconItems; }

    public String getPid() { return pid; }

    @Override
    public int hashCode() { return Objects.hash(cfgVer, iconItems);}

    public void setCfgVer(String cfgVer) { this.cfgVer = cfgVer; }

    public void setIconItems(List<IconItem> iconItems) { this.iconItems = iconItems; }

    public void setPid(String pid) { this.pid = pid; }

    @Override
    @NonNull
    public String toString() { return String.format("pid: %s, cfgVer: %s, iconItems: %s", pid, cfgVer, iconItems); }
}
