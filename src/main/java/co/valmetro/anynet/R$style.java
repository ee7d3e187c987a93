package co.valmetro.anynet;

/** Style resources
 */
public final class R$style {
    /**
     * Not final, so readers load the value at run time rather than inlining it.
     */
    public static int AppBaseTheme=0x7f040000;

    public static int AppTheme=0x7f040001;

}
