package co.valmetro.anynet;

/** Drawable resources
 */
public final class R$drawable {
    /**
     * Not final, so readers load the value at run time rather than inlining it.
     */
    public static int ic_launcher=0x7f020000;

}
