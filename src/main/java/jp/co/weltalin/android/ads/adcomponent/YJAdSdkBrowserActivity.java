package jp.co.weltalin.android.ads.adcomponent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 広告のリンク先を表示するアプリ内ブラウザ. extras: YJADSDK_URL (表示するURL),
 * YJADSDK_ADRATIO (画面密度, double), YJADSDK_BCOOKIE (リンク先に付ける B クッキー).
 * 下部のツールバーに 戻る / 進む / 再読込(読込中は停止) / 閉じる のボタンを持つ.
 * ボタン画像の素材は無いため, 単色の図形 (押下中は別の色) を描く.
 */
public class YJAdSdkBrowserActivity extends Activity {

    private static final int COLOR_NORMAL = 0xFF4A4A4A;
    private static final int COLOR_PRESSED = 0xFF1E88E5;
    private static final int BUTTON_DP = 40;

    final YJAdSdkBrowserActivity activity = this;

    WebView webView;
    ImageView closeButton;
    ImageView backButton;
    ImageView forwardButton;
    ImageView reloadButton;
    boolean isLoading = false;

    Bitmap closeBitmap;
    Bitmap closePressedBitmap;
    Bitmap backBitmap;
    Bitmap backPressedBitmap;
    Bitmap forwardBitmap;
    Bitmap forwardPressedBitmap;
    Bitmap reloadBitmap;
    Bitmap reloadPressedBitmap;
    Bitmap stopBitmap;
    Bitmap stopPressedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        Intent intent = getIntent();
        String url = intent.getStringExtra("YJADSDK_URL");
        double ratio = intent.getDoubleExtra("YJADSDK_ADRATIO", getResources().getDisplayMetrics().density);
        String bcookie = intent.getStringExtra("YJADSDK_BCOOKIE");
        if (url == null) {
            finish();
            return;
        }
        createBitmaps((int) (BUTTON_DP * ratio));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new AdWebView(this);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setBackgroundColor(0xFFEEEEEE);
        backButton = addButton(toolbar, backBitmap);
        forwardButton = addButton(toolbar, forwardBitmap);
        reloadButton = addButton(toolbar, reloadBitmap);
        closeButton = addButton(toolbar, closeBitmap);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        webView.setWebViewClient(new WebViewClient() {

            /**
             * Returning true keeps the WebView from loading the URL itself; false lets the WebView load it
             * in place.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                boolean handled;
                if (!activity.canLoadInApp(url)) {
                    // URLs not handled in-app are opened by an external viewer
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this scheme; the page stays as it is
                    }
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                super.onPageStarted(webview, url, bitmap);
                // Loads that never pass through shouldOverrideUrlLoading, such as direct loadUrl calls,
                // are stopped here when canLoadInApp rejects the URL.
                if (activity.canLoadInApp(url)) {
                    activity.onLoadingStarted();
                    activity.setProgressBarVisibility(true);
                } else {
                    webview.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                // Buttons are refreshed after the page finishes, when the back and forward history
                // includes it.
                activity.updateNavigationButtons();
                activity.onLoadingStopped();
                activity.setTitle(webview.getTitle());
                activity.onPageLoadCompleted();
            }

        });
        closeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any other action leaves the image unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.closeButton.setImageBitmap(activity.closePressedBitmap);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.closeButton.setImageBitmap(activity.closeBitmap);
                }
                // Returning false lets the click listener still receive the touch.
                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                // WebView reports 0 to 100 while Activity progress runs 0 to 10000, so 45 becomes 4500.
                activity.setProgress(newProgress * 100);
                if (newProgress == 100) {
                    activity.setProgressBarVisibility(false);
                }
            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no history to return to, the press does nothing.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
            }

        });
        backButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The pressed image shows on ACTION_DOWN, and the normal image returns on ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.backButton.setImageBitmap(activity.backPressedBitmap);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.backButton.setImageBitmap(activity.backBitmap);
                }
                // Returning false keeps the event flowing to the back button's click listener.
                return false;
            }

        });
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // At the newest history entry the press does nothing.
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
            }

        });
        forwardButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_DOWN swaps in the pressed image, and ACTION_UP restores it; other actions are
                // ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.forwardButton.setImageBitmap(activity.forwardPressedBitmap);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.forwardButton.setImageBitmap(activity.forwardBitmap);
                }
                // Returning false lets the forward button's click listener fire.
                return false;
            }

        });
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // the same button stops a running load or reloads the page
                if (activity.isLoading) {
                    // Loading state is switched here without waiting for the WebViewClient callbacks, so
                    // the button changes at once.
                    activity.webView.stopLoading();
                    activity.onLoadingStopped();
                } else {
                    activity.webView.reload();
                    activity.onLoadingStarted();
                }
            }

        });
        reloadButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The image set is chosen from isLoading at each event, so down and up can use different
                // sets if loading changes in between.
                if (activity.isLoading) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        activity.reloadButton.setImageBitmap(activity.stopPressedBitmap);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        activity.reloadButton.setImageBitmap(activity.stopBitmap);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        activity.reloadButton.setImageBitmap(activity.reloadPressedBitmap);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        activity.reloadButton.setImageBitmap(activity.reloadBitmap);
                    }
                }
                // Returning false leaves the click to the reload button's listener.
                return false;
            }

        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ends the activity at once, even while a page is still loading.
                activity.finish();
            }

        });

        if (bcookie != null) {
            CookieManager.getInstance().setCookie(url, "B=" + bcookie);
        }
        updateNavigationButtons();
        webView.loadUrl(url);
    }

    private ImageView addButton(LinearLayout toolbar, Bitmap bitmap) {
        ImageView button = new ImageView(this);
        button.setImageBitmap(bitmap);
        button.setScaleType(ImageView.ScaleType.CENTER);
        int pad = bitmap.getWidth() / 4;
        button.setPadding(pad, pad, pad, pad);
        toolbar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** http(s) のページはアプリ内で読み込み, それ以外 (market: や tel: など) は外部で開く */
    boolean canLoadInApp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    void onLoadingStarted() {
        isLoading = true;
        reloadButton.setImageBitmap(stopBitmap);
    }

    void onLoadingStopped() {
        isLoading = false;
        reloadButton.setImageBitmap(reloadBitmap);
    }

    /** 履歴が無い方向のボタンは薄く表示する */
    void updateNavigationButtons() {
        backButton.setAlpha(webView.canGoBack() ? 1f : 0.3f);
        forwardButton.setAlpha(webView.canGoForward() ? 1f : 0.3f);
    }

    void onPageLoadCompleted() {
        setProgressBarVisibility(false);
        CookieManager.getInstance().flush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void createBitmaps(int size) {
        backBitmap = drawShape(size, 0, COLOR_NORMAL);
        backPressedBitmap = drawShape(size, 0, COLOR_PRESSED);
        forwardBitmap = drawShape(size, 1, COLOR_NORMAL);
        forwardPressedBitmap = drawShape(size, 1, COLOR_PRESSED);
        reloadBitmap = drawShape(size, 2, COLOR_NORMAL);
        reloadPressedBitmap = drawShape(size, 2, COLOR_PRESSED);
        stopBitmap = drawShape(size, 3, COLOR_NORMAL);
        stopPressedBitmap = drawShape(size, 3, COLOR_PRESSED);
        closeBitmap = drawShape(size, 4, COLOR_NORMAL);
        closePressedBitmap = drawShape(size, 4, COLOR_PRESSED);
    }

    /** 0: 左向き三角, 1: 右向き三角, 2: 円, 3: 四角, 4: ひし形 */
    private static Bitmap drawShape(int size, int shape, int color) {
        size = Math.max(size, 8);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float s = size;
        float m = s / 5f;
        Path path = new Path();
        switch (shape) {
            case 0:
                path.moveTo(s - m, m);
                path.lineTo(m, s / 2f);
                path.lineTo(s - m, s - m);
                break;
            case 1:
                path.moveTo(m, m);
                path.lineTo(s - m, s / 2f);
                path.lineTo(m, s - m);
                break;
            case 2:
                canvas.drawCircle(s / 2f, s / 2f, s / 2f - m, paint);
                return bitmap;
            case 3:
                canvas.drawRect(m, m, s - m, s - m, paint);
                return bitmap;
            default:
                path.moveTo(s / 2f, m);
                path.lineTo(s - m, s / 2f);
                path.lineTo(s / 2f, s - m);
                path.lineTo(m, s / 2f);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
