package cn.m15.demo.wpalbum.utils;

public class ImageUrlUtil {

    /**
     * The URL of the source image scaled to the given width; the feed serves each image at any
     * width asked for.
     */
    public static String getThumb(String source, int width) {
        return source + (source.indexOf('?') < 0 ? "?" : "&") + "width=" + width;
    }
}
