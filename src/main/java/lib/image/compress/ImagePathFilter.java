package lib.image.compress;

/** Says which image paths ImagePicker compresses; the others are handed on as they are. */
public interface ImagePathFilter {
    boolean accept(String path);
}
