// Stand-in for it.sephiroth.android.library.xtooltip.ClosePolicy (xtooltip, not served here): only
// the Builder setters the app calls.
package it.sephiroth.android.library.xtooltip;

public class ClosePolicy {

    public static class Builder {

        private boolean inside;
        private boolean outside;
        private boolean consume;

        public Builder inside(boolean value) {
            inside = value;
            return this;
        }

        public Builder outside(boolean value) {
            outside = value;
            return this;
        }

        public Builder consume(boolean value) {
            consume = value;
            return this;
        }
    }
}
