package co.valmetro.anynet;

public final class R {

    /**
     Attribute declarations.
     */
    public static final class attr {
    }

    /** Drawable resources
     */
    public static final class drawable {
        /**
         * Not final, so readers load the value at run time rather than inlining it.
         */
        public static int ic_launcher=0x7f020000;

    }

    /** String resources.
     */
    public static final class string {
        /**
         * Not final, so readers load the value at run time rather than inlining it.
         */
        public static int app_name=0x7f030000;

    }

    /** Style resources
     */
    public static final class style {
        /**
         * Not final, so readers load the value at run time rather than inlining it.
         */
        public static int AppBaseTheme=0x7f040000;

        public static int AppTheme=0x7f040001;

    }
}
