/*
 * Drives a customer-facing display. onCreate checks the license (offline activation or a 15-day
 * trial), then checkStoragePermission asks for write access to external storage. After that,
 * setupDisplay binds the views, writes default images into the files directory and starts the
 * CustomerDisplay receiver. Incoming orders arrive as Messages whose what value picks the screen:
 * OrderHandler stores msg.obj in order and switches between the welcome, message-of-the-day and
 * payment layouts. While the activity is paused a message can be parked with setPendingMessage,
 * and onResume sends it again. showImage remembers the last shown path in welcomeImagePath so a
 * repeated screen does not reload the same image.
 */
package com.dormevo.cfd;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.cfd.retail.R;
import com.dormevo.pos.bean.CFDOrder;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.License;
import com.bumptech.glide.Glide;

import activation.ActivationJob;
import activation.ActivationTask;
import activation.OfflineActivation;
import core.AboutDialog;
import core.CustomerDisplay;
import core.LocaleHelper;
import crypto.CipherException;
import device.DeviceInfo;
import dialogs.ConfirmDialog;
import dialogs.ProgressDialog;
import error.ErrorDialog;
import app.ordering.OrderingCashDiscountFragment;
import app.ordering.OrderingFragment;
import helper.ImageDownloader;
import helper.VersionUtils;
import popup.LicenseDialog;
import popup.PaymentDialog;
import purchase.InAppPurchaseRecord;
import task.AsyncActivationTask;
import app.util2.CrashReporter;
import app.util2.NetworkUtils;
import app.util.ColorUtils;
import app.util.PrefixNumberFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class CFDActivity extends POSActivity implements View.OnClickListener {

    /**
     * Started only at the end of setupDisplay and released in onDestroy.
     */
    private CustomerDisplay receiver;

    private LinearLayout settingLayout, titleLayout;

    private ImageView welcomeImage;

    private TextView welcomeText, todayMessageText;

    private CFDOrder order;

    /**
     * welcomeImagePath holds the last path passed to showImage and is null until the first call.
     * filesDirPath is the app's internal files directory, where the four display images live.
     */
    private String welcomeImagePath, filesDirPath;

    private static final int REQUEST_WRITE_STORAGE = 200;

    /**
     * These are the Message.what codes that OrderHandler switches on; displayState records the
     * last one shown.
     */
    private static final int DISPLAY_MESSAGE_DAY = 1;
    private static final int DISPLAY_PAYMENT = 2;

    private static final int DISPLAY_WELCOME = 3;
    private FragmentManager fragmentManager;
    private AboutDialog configHelper;
    private boolean resumed;
    /**
     * Set from outside through setPendingMessage, cleared by OrderHandler once a message is
     * handled, and sent again by onResume while it is still set.
     */
    private Message pendingMessage;
    private int displayState;
    private ProgressDialog progressDialog;

    /**
     * Builds an InAppPurchaseRecord stamped with the current time and stores both its data and the
     * record through DeviceInfo. A CipherException from either call is logged and swallowed, so
     * the activation that triggered this still proceeds. Called only from the ActivationTask
     * success listener.
     */
    private void checkInAppPurchase() {
        long createTime = new Date().getTime();

        InAppPurchaseRecord record = new InAppPurchaseRecord("inapp", "10001", "com.dormevo.cfd.retail", createTime);

        try {
            DeviceInfo.saveData(this, record.getData());

            DeviceInfo.savePurchase(this, record);

        } catch (CipherException e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Runs on the looper the handler was created on, so the view changes in the show methods
     * happen on that thread.
     */
    class OrderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // order is overwritten before the switch, so even a DISPLAY_WELCOME message replaces
            // it, with null when msg.obj is null.
            order = (CFDOrder) msg.obj;
            switch (msg.what) {
                case DISPLAY_MESSAGE_DAY:
                    // The early return also skips clearing pendingMessage, so a parked message
                    // with no order stays parked and is sent again on the next resume.
                    if (order == null) {
                        return;
                    }
                    showMessageDay();
                    // Stores the server address carried by the order under prefPOSIp.
                    settings.putString("prefPOSIp", order.getServerIpPort());
                    break;
                case DISPLAY_PAYMENT:
                    if (order == null) {
                        return;
                    }
                    showPayment();
                    break;
                case DISPLAY_WELCOME:
                    showWelcome();
                    break;
            }
            // Reached for every what value that does not return early, including codes the switch
            // does not list.
            pendingMessage = null;
        }
    }

    /**
     * Field initializers run while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main Looper.
     */
    private OrderHandler handler = new OrderHandler();

    public CFDOrder getOrder() {
        return order;
    }

    /**
     * Only queues the message, so a caller on another thread gets it handled on the handler's
     * thread.
     */
    public void sendToHandler(Message message) {
        handler.sendMessage(message);
    }

    public boolean isDisplayResumed() {
        return resumed;
    }

    public void setPendingMessage(Message message) {
        this.pendingMessage = message;
    }

    private void showWelcome() {
        findViewById(R.id.contentLayout).setVisibility(View.GONE);
        todayMessageText.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        // While the payment image is showing it is left in place; the delayed task in showPayment
        // switches back to welcome.png when the payment dialog closes.
        if (!welcomeImagePath.contains("payment.png")) {
            showImage(filesDirPath + "/welcome.png");
        }
        displayState = DISPLAY_WELCOME;
    }

    /**
     * Needs a non-null order, because showContentFragment reads order.isUsVersion().
     */
    private void showMessageDay() {
        showContentFragment();
        findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        todayMessageText.setVisibility(View.VISIBLE);
        showImage(filesDirPath + "/messageDay.png");
        displayState = DISPLAY_MESSAGE_DAY;
    }

    private void showPayment() {
        // Hide the order content
        findViewById(R.id.contentLayout).setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        todayMessageText.setVisibility(View.GONE);
        showImage(filesDirPath + "/payment.png");
        displayState = DISPLAY_PAYMENT;
        // Show customer payment information with a dialog for certain period of time
        OrderPayment orderPayment = order.getOrderPayment();
        Company c = order.getCompany();
        PrefixNumberFormat numberFormat = new PrefixNumberFormat(c.getCurrencySign(), c.getCurrencyPosition(), c
                .getDecimalPlace());
        // With an amount of 20 and change of 5: cash shows 20, total shows 25 and change shows 5.
        // Each is formatted with the company's currency sign, its position and the number of
        // decimal places.
        final String cash = numberFormat.format(orderPayment.getAmount());
        final String total = numberFormat.format(orderPayment.getAmount() + orderPayment.getChangeAmt());
        final String change = numberFormat.format(orderPayment.getChangeAmt());
        final PaymentDialog paymentDialog = new PaymentDialog(this, cash, total, change);
        paymentDialog.show();
        // Use timer to hide dialog
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showImage(filesDirPath + "/welcome.png");
                titleLayout.setVisibility(View.VISIBLE);
                paymentDialog.dismiss();
            }
        }, settings.getChangeDialogPeriod() * 1000);
    }

    @Override
    public void onClick(View view) {
        // Every click is logged to analytics first; only settingLayout goes on to open
        // SettingActivity.
        sendEvent(view);
        if (view == settingLayout) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cfd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        receiver = new CustomerDisplay(this);
        filesDirPath = this.getFilesDir().getPath();
        configHelper = new AboutDialog(this);

        // In offline mode a local license is saved and OfflineActivation runs; otherwise the trial
        // check below decides whether the display starts.
        if (configHelper.isOfflineMode()) {
            String productName = "com.dormevo.cfd.retail";
            licenseHelper.saveLicense(productName, 0, "retail");
            ActivationJob job = new OfflineActivation(this);
            new AsyncActivationTask(job, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            // The start listener creates progressDialog and the success listener dismisses it, so
            // onSuccess depends on onStart having run first.
            job.setSuccessListener(new ActivationJob.OnActivationSuccessListener() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    checkStoragePermission();
                }
            });
            job.setStartListener(new ActivationJob.OnActivationStartListener() {
                @Override
                public void onStart() {
                    progressDialog = new ProgressDialog(CFDActivity.this);
                    progressDialog.setMessage(R.string.networkMsgChecking);
                    progressDialog.setCancelable(false);
                    progressDialog.setCancelListener(new ProgressDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    progressDialog.show();
                }
            });
        } else {
            if (configHelper.isUpdated() && VersionUtils.isNewer("1.0.1.1", configHelper.getLastVersion())) {
                AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
                msgDialog.setMessage(getString(R.string.msgNote));
                msgDialog.setNegativeButton(getString(R.string.btnConfirm), null);
                msgDialog.show();
            }

            // The trial check uses 15; if it fails, showErrorDialog offers a retry through the
            // license dialog or closes the app.
            if (licenseHelper.isTrialValid(15, this, false)) {
                checkStoragePermission();
            } else {
                showErrorDialog(false, getString(R.string.msgBilInApp));
            }
        }
    }

    private void showErrorDialog(boolean isShop, String msg) {
        // The dialog cannot be cancelled and the key listener consumes every key, so it can only
        // be left through close, retry or back.
        final ErrorDialog dialog = new ErrorDialog(this, true, true);
        dialog.setErrorMessage(msg);
        dialog.setCancelable(false);
        dialog.setCloseListener(new ErrorDialog.OnCloseListener() {
            @Override
            public void onClose() {
                LocaleHelper.closeApp(CFDActivity.this);
                finish();
            }
        });
        dialog.setRetryListener(new ErrorDialog.OnRetryListener() {
            @Override
            public void onRetry() {
                showLicenseDialog();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and finishes the activity. Returning true for every
                // key stops any other key from reaching the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        receiver.release();
        // Drops the delayed payment-dialog runnable and any queued order messages so none of them
        // run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation before finishing. Other keys return false without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder confirmExitDialog = new AlertDialog.Builder(this);
            confirmExitDialog.setMessage(getString(R.string.confirmExit));
            confirmExitDialog.setPositiveButton(getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // perform exit
                    finish();
                }
            });
            confirmExitDialog.setNegativeButton(getString(R.string.btnCancel), null);
            confirmExitDialog.show();
            return true;
        } else {
            return false; // Returns false if key wasn't handled
        }
    }

    @Override
    protected void onPause() {
        // isDisplayResumed reads this flag, which is true only between onResume and onPause.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissionArray[], int[] grantResults) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // On grant the display is set up. On denial a ConfirmDialog asks again: confirming
            // requests the permission again and the answer comes back here, while cancelling
            // finishes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupDisplay();
            } else {
                final ConfirmDialog permissionDialog = new ConfirmDialog(this);
                permissionDialog.setTitle(R.string.msgSDCardPermission);
                permissionDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // requesting permission
                        ActivityCompat
                                .requestPermissions(CFDActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_WRITE_STORAGE);
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Sends again a message parked while paused; it stays set until OrderHandler clears it.
        if (pendingMessage != null) {
            sendToHandler(pendingMessage);
        }
        super.onResume();
    }

    private void checkStoragePermission() {
        // The no-network alert is only informational; the permission check runs either way.
        if (!NetworkUtils.isNetworkConnected(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.lanMsgChecking));
            dialog.setNegativeButton(getString(R.string.btnConfirm), null);
            dialog.show();
        }

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setupDisplay runs either now or later from onRequestPermissionsResult once the
        // permission is granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // requesting permission
            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
        } else {
            setupDisplay();
        }
    }

    /**
     * Views are looked up only here, so welcomeImage, titleLayout and todayMessageText stay null
     * until setupDisplay has run.
     */
    private void bindViews() {
        settingLayout = findView(R.id.settingLayout);
        titleLayout = findView(R.id.layTitle);
        welcomeText = findView(R.id.tvWelcome);
        todayMessageText = findView(R.id.tvTodayMessage);
        welcomeImage = findView(R.id.welcomeImage);
        settingLayout.setOnClickListener(this);
    }

    private void setupDisplay() {
        // Default images are written before the views are bound, so the showImage call below finds
        // welcome.png on disk.
        configHelper.initDefaults();
        ensureImageFile(filesDirPath + "/logo.png");
        ensureImageFile(filesDirPath + "/messageDay.png");
        ensureImageFile(filesDirPath + "/welcome.png");
        ensureImageFile(filesDirPath + "/payment.png");

        bindViews();
        String textColorStr = settings.getTitleTextColor();
        String backgroundColorStr = settings.getTitleBackgroundColor();
        int textColor = ColorUtils.parseColor(textColorStr);
        int backgroundColor = ColorUtils.parseColor(backgroundColorStr);

        findView(R.id.layTitle).setBackgroundColor(backgroundColor);

        welcomeText.setTextColor(textColor);
        welcomeText.setText(settings.getWelcomeText());
        welcomeText.setTextSize(settings.getTextSize());

        todayMessageText.setTextColor(textColor);
        todayMessageText.setBackgroundColor(backgroundColor);
        // An empty message of the day hides the text view, but the text is still set, and
        // showMessageDay makes the view visible again.
        if (settings.getTodayMessage().isEmpty()) {
            todayMessageText.setVisibility(View.GONE);
        }
        todayMessageText.setText(settings.getTodayMessage());
        todayMessageText.setTextSize(settings.getTextSize());

        showImage(filesDirPath + "/welcome.png");
        // The receiver starts last, after the views are bound, so display messages cannot reach
        // the show methods before their views exist.
        receiver.start();
    }

    /**
     * Copies a bundled drawable to path only when no file exists there, so existing files are
     * never overwritten. logo.png gets the logo drawable and every other name gets the welcome
     * drawable. An IOException is logged and the file stays missing, and showImage then falls back
     * to the bundled welcome image.
     */
    private void ensureImageFile(String path) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                if (path.contains("logo.png")) {
                    ImageDownloader.saveDrawable(this, R.drawable.logo, path);
                } else {
                    ImageDownloader.saveDrawable(this, R.drawable.welcome, path);
                }
            } catch (IOException e) {
                CrashReporter.logException(e);
            }
        }
    }

    private void showContentFragment() {
        OrderingFragment contentFragment;
        // Orders for the US version get the cash-discount fragment. replace swaps out any fragment
        // already in contentFragment, so repeated messages do not stack fragments.
        if (order.isUsVersion()) {
            contentFragment = new OrderingCashDiscountFragment();
        } else {
            contentFragment = new OrderingFragment();
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.contentFragment, contentFragment);
        ft.commit();
    }

    /**
     * The dialog is filled in with the stored license. On success the purchase record is saved and
     * recreate() runs onCreate again, so the license checks repeat with the new activation.
     */
    private void showLicenseDialog() {

        final LicenseDialog dialog = new LicenseDialog(this, licenseHelper.loadLicense());
        dialog.setLicenseCallback(new LicenseDialog.LicenseCallback() {
            @Override
            public void onLicense(License license) {
                ActivationJob job = new ActivationTask(CFDActivity.this, license);
                job.setSuccessListener(new ActivationJob.OnActivationSuccessListener() {
                    @Override
                    public void onSuccess() {
                        checkInAppPurchase();
                        dialog.dismiss();
                        recreate();
                    }
                });
                job.setStartListener(new ActivationJob.OnActivationStartListener() {
                    @Override
                    public void onStart() {
                        ProgressDialog progressDialog = new ProgressDialog(CFDActivity.this);
                        progressDialog.setMessage(R.string.networkMsgChecking);
                        progressDialog.show();
                    }
                });
                job.setErrorListener(new ActivationJob.OnActivationErrorListener() {
                    @Override
                    public void onError(String errorCode) {
                        // Error code "90" shows the key error, "9" shows the server-exception
                        // message, and any other code, including null, shows the generic server
                        // error.
                        if ("90".equals(errorCode)) {
                            Toast.makeText(CFDActivity.this, R.string.errorKey, Toast.LENGTH_LONG).show();
                        } else if ("9".equals(errorCode)) {
                            Toast.makeText(CFDActivity.this, R.string.errorServerException, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(CFDActivity.this, R.string.errorServer, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                new AsyncActivationTask(job, CFDActivity.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });
        dialog.setCancelListener(new LicenseDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    private void showImage(String path) {
        // Calling with the path already shown does nothing, so repeated messages do not reload the
        // same file.
        if (path == null || path.equals(welcomeImagePath)) {
            return;
        }
        welcomeImagePath = path;
        File file = new File(path);
        // If the file is missing, Glide loads the bundled welcome drawable instead.
        // welcomeImagePath is updated in both cases, so a later call with the same path does not
        // try the file again.
        if (file.exists()) {
            Drawable d = Drawable.createFromPath(path);
            welcomeImage.setImageDrawable(d);
        } else {
            Glide.with(this).load(R.drawable.welcome).into(welcomeImage);
        }

    }
}
