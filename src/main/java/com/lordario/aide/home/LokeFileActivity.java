/*
 * Previews a file whose address arrives as the "url" intent extra, choosing a viewer by the last
 * three characters of that address. Spreadsheets open in a WebView through an online document
 * viewer, and mp4 or mp3 files play in a VideoView with media controls. ButterKnife binds the
 * views in onCreate once the layout is set. downloadFile streams an address into a file in the
 * external storage root, named after the last path segment, working on OkHttp's callback thread.
 */
package com.lordario.aide.home;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LokeFileActivity extends BaseActivity {

    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.webvieew)
    WebView webvieew;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.videoView_linear)
    LinearLayout videoView_linear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loke_file);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        actionBarView.setTitle("文件预览");

        // The extra must be present and at least three characters long, because substring takes
        // its last three.
        String url=getIntent().getStringExtra("url");
        String fileType = url.substring(url.length() - 3, url.length());
        // "report.xlsx" gives "lsx" and "song.mp3" gives "mp3". Matching is case-sensitive, so
        // "REPORT.XLS" gives "XLS" and no branch runs.
        if(fileType.equals("lsx")||fileType.equals("xls")){
            initWebView(url);
        }else if(fileType.equals("mp4")){
            intVidioView(url);
        }else if(fileType.equals("mp3")){
            intVidioView(url);
        }else if(fileType.equals("pdf")){

        }
    }

    /**
     * The response is handled off the main thread in the callback below.
     */
    public void downloadFile(final String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("下载失败");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // Each pass writes only the len bytes just read into the 2048-byte buffer, so a
                // short final read adds no stale bytes.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;

//储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    // An error page is not the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    response.body().contentLength();


                    // The name is the text after the last slash, so ".../files/a.xls" is saved as
                    // "a.xls". FileOutputStream replaces any file already there.
                    file = new File(savePath, url.substring(url.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();


                } catch (Exception e) {
                    e.printStackTrace();
                    // A file cut off mid-transfer is not kept as the document.
                    if (fos != null) {
                        file.delete();
                    }
                    ToastUtils.show("下载失败");
                } finally {
                    // Each stream is closed in its own try, so a failing close on one still lets
                    // the other close. Close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    /**
     * 视频播放
     */
    private void intVidioView(String url) {
        // Used for both audio and video. Seeking to 0 before start plays from the beginning, and
        // the MediaController gives the user playback controls.
        videoView_linear.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        videoView.setVideoPath(url);
        videoView.seekTo(0);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
    }

    private void initWebView(String url) {
        // The loading dialog shown here stays up until onPageFinished dismisses it.
        webvieew.setVisibility(View.VISIBLE);
        showLoadingProgressDialog();
        WebSettings settings = webvieew.getSettings();
        // 通过 Office 在线预览服务打开文档，url 拼接在 src 参数后
        //初始化设置
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setBuiltInZoomControls(true);//设置显示缩放按钮
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setDomStorageEnabled(true);//设置是否启用 DOM 存储 API
        webvieew.loadUrl("http://view.officeapps.live.com/op/view.aspx?src=" + url);
        webvieew.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog opened by showLoadingProgressDialog in initWebView.
                dismissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webvieew.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title.equals("网页无法打开")) {
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }
}
