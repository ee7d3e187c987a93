package jp.obdanor.simeji.imagepicker;

/**
 * One folder of images: its id (type), name, path, cover image and image count.
 */
public class AlbumItem {
    public int type;
    public String name;
    public String folderPath;
    public String imgPath;
    public int imageID;
    public long dateModified;
    public int count = 1;

    public AlbumItem(int type, String name, String folderPath, String imgPath, int imageID, long dateModified) {
        this.type = type;
        this.name = name;
        this.folderPath = folderPath;
        this.imgPath = imgPath;
        this.imageID = imageID;
        this.dateModified = dateModified;
    }
}
