// Stand-in for it.sephiroth.android.library.xtooltip.Tooltip (xtooltip, not served here): the app
// only keeps a field of this type and dismisses it; it never makes one.
package it.sephiroth.android.library.xtooltip;

public class Tooltip {

    public void dismiss() {
    }
}
