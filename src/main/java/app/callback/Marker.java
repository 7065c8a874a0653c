package app.callback;

/**
 * 标记对象
 */
public interface Marker {
}
