package co.valmetro.anynet;

/** String resources.
 */
public final class R$string {
    /**
     * Not final, so readers load the value at run time rather than inlining it.
     */
    public static int app_name=0x7f030000;

}
