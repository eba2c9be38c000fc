package plugin.tpnwebview;

/**
 * The R class provides access to resources bundled with your project
 */
public final class R
{

    private R()
    {
    }

    public final static class drawable
    {
        private drawable()
        {
        }

        public static int btn_close = 0x7f0800c6;
    }
}
