/*
 * Shows the intro screen. It draws the layout full screen, applies the app theme, binds the Get
 * Started button and the disclaimer text, and starts ActivityOnBoarding when the button is tapped.
 * The disclaimer string is rendered as HTML with tappable links. Static and instance helpers check
 * or request the GET_ACCOUNTS and READ_CONTACTS runtime permissions. Requests made from this code
 * use codes 124 or 154, which distinguish them when results come back.
 */
package com.zaltelio.walkbeforeyourun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class IntroScreen1 extends AppCompatActivity{
    Button btnGetStarted;
    TextView txt_accept_disclaimer;
    String wantPermission = Manifest.permission.GET_ACCOUNTS;
    String wantPermission1 = Manifest.permission.READ_CONTACTS;

    /**
     * True only when both permissions are granted; if either is denied, the result is false. This
     * method never triggers a request.
     */
    public static boolean checkPermissions(Activity context) {

        int accountsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);
        int contactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        return accountsPermission == PackageManager.PERMISSION_GRANTED && contactsPermission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Checks and requests at once: if the permission is missing it starts the request with code
     * 124 and returns false right away, before the user answers, so the caller must not treat
     * false as a final denial.
     */
    public static boolean checkAccountPermission(Activity context) {

        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);

        if (result != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.GET_ACCOUNTS},124);

            return false;

        } else {

            return true;

        }

    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status bar, while the stable flag keeps the insets
        // fixed when system bars appear or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Runs before setContentView; a theme change made after inflation would not reach the
        // views already created.
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_intro_start);
        // Must follow setContentView, because findViewById looks up views in the inflated layout
        // and would return null before it.
        init();

        Log.e("getval--","--=="+AppCompatDelegate.getDefaultNightMode()+"==2");

        // Only logs the combined permission state; it starts no request.
        Log.e("checkpermission===","--"+IntroScreen1.checkPermissions(IntroScreen1.this));
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainintent = new Intent(getApplicationContext(),
                        ActivityOnBoarding.class);
                startActivity(mainintent);
            }
        });
        txt_accept_disclaimer.setText(Html.fromHtml(getString(R.string.start_accept_disclaimer)));
        txt_accept_disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

    }
    /**
     * Asks for both permissions in one dialog with code 154, unlike the code 124 used by the other
     * request paths.
     */
    public void requestsPermissions() {
        // No explanation needed; request the permission
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS},
                154);

    }

    /**
     * Below API 23, permissions are granted at install time, so the method returns true without
     * checking.
     */
    private boolean checkPermission(Activity context, String Permission) {
        boolean permissiongranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissiongranted = ContextCompat.checkSelfPermission(context, Permission) == PackageManager.PERMISSION_GRANTED;
        }
        return permissiongranted;
    }

    private void requestPermission(String permissionName, String permissionName1, Activity context) {
        // The rationale toast appears only when the system reports that the user has denied the
        // permission before; the request below is made in either case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissionName)) {
            Toast.makeText(context, "Get account permission allows us to get your email", Toast.LENGTH_LONG).show();

        }
        ActivityCompat.requestPermissions(context, new String[]{permissionName, permissionName1}, 124);
    }

    private void init()
    {
        txt_accept_disclaimer=findViewById(R.id.txt_accept_disclaimer);
        btnGetStarted=findViewById(R.id.btnGetStarted);
    }

}
