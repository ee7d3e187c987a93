/*
 * Holds a skin category's id, name, image and url as plain fields.
 */
package jp.obdanor.simeji.skin.entity;

public class SkinCategory {
    public String id;
    public String name;
    public String image;
    public String url;
}
