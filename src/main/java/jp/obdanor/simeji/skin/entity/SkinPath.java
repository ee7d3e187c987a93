/*
 * Holds a portrait and a landscape path as final fields set once in the constructor.
 */
package jp.obdanor.simeji.skin.entity;

@Deprecated
public class SkinPath {
    public final String port;
    public final String land;


    public SkinPath(String port, String land) {
        this.land = land;
        this.port = port;
    }
}
