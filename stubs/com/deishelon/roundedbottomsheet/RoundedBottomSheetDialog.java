// Stand-in for com.deishelon.roundedbottomsheet.RoundedBottomSheetDialog (not served here): it
// hands everything on to material's BottomSheetDialog.
package com.deishelon.roundedbottomsheet;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RoundedBottomSheetDialog extends BottomSheetDialog {

    public RoundedBottomSheetDialog(Context context) {
        super(context);
    }
}
