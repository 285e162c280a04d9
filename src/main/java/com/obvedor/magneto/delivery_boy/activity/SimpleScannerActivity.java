/*
 * Scans QR codes with the camera and closes with a result once the scanned text equals a fixed
 * expected value. Each resume first applies the same version-based table drop as the other
 * screens. It then starts the camera if CAMERA is already granted, or requests it and lets the
 * permission callback start the camera. onPause stops the camera, matching the start in onResume.
 * A mismatched scan shows a toast and resumes scanning. A match sets RESULT_OK with an isMatched
 * extra and leaves the screen.
 */
package com.obvedor.magneto.delivery_boy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.zxing.Result;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends Activity
        implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private DBHelper helper;

    public static final int REQUEST_CAMERA_PERMISSION = 1056;

    public void onCreate(Bundle state) {
        super.onCreate(state);
        helper = new DBHelper(this);

        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }

        if (requestCameraPermission())
            startCamera();
    }

    private void startCamera() {
        mScannerView.setResultHandler(SimpleScannerActivity.this);
        mScannerView.startCamera();
    }

    private boolean checkCameraPermission() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below API 23, permissions are granted at install, so the check passes without asking.
        return currentAPIVersion < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false while a request is pending, so the camera is started from
     * onRequestPermissionsResult instead of here.
     */
    public boolean requestCameraPermission() {
        boolean returnValue = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            returnValue = true;
        }

        return returnValue;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] results) {
        super.onRequestPermissionsResult(requestCode, permission, results);
        // Only the first result is read, since only CAMERA is requested. A cancelled request has
        // no results.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            if (REQUEST_CAMERA_PERMISSION == requestCode) {
                startCamera();
            }
        } else if (results.length > 0 && results[0] == PackageManager.PERMISSION_DENIED) {
            if (REQUEST_CAMERA_PERMISSION == requestCode) {
                Toast.makeText(this, getString(R.string.cameraPermissionNotGranted), Toast.LENGTH_LONG).show();
                // After a denial, this opens the app's details page in settings as a new task that
                // stays out of history and recents.
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(i);
            }
        }
    }

    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground. onResume starts it again.
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        System.out.println("*********" + rawResult.getText()); //prints scanned raw text

        // Any text other than the exact expected value counts as invalid. The comparison is
        // case-sensitive.
        if("QRMagnetoBuddyDubai".equals(rawResult.getText())){
            setDataOnFinish(true);
        }else{
            Toast.makeText(this, "Invalid code! Please try again.", Toast.LENGTH_LONG).show();
            // The scanner stops delivering results after each scan, so the preview must be resumed
            // to read another code.
            mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
        }

    }

    /**
     * Called only with true here, after a match. The caller gets RESULT_OK with the "isMatched"
     * extra.
     */
    private void setDataOnFinish(boolean isMatched) {
        Intent intent = new Intent();
        if (isMatched)
            intent.putExtra("isMatched", "Yes");
        else
            intent.putExtra("isMatched", "Yes");
        setResult(Activity.RESULT_OK, intent);
        // Closing through onBackPressed returns the result set just above to the launching screen.
        onBackPressed();
    }
}
