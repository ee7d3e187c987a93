/*
 * Plain holder for one picker entry: type code, path, image id and last-modified time, all public
 * and mutable.
 */
package jp.obdanor.simeji.imagepicker;

public class ImageItem
{
	public int type;
	public String path;
	public int imageId;
	public long lastModifiedTime;
	
	public ImageItem(int type,String path,int imageId,long lastModifiedTime){
		this.type = type;
		this.path = path;
		this.imageId = imageId;
		this.lastModifiedTime = lastModifiedTime;
	}
}
