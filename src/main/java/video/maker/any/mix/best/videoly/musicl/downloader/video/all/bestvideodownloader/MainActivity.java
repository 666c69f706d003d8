/*
 * Main screen of a video-downloading browser. It hosts a WebView with an address bar, shortcut
 * tiles and a bottom tab bar that swaps fragments into a container. While pages load, resource and
 * navigation URLs are probed on background threads; a URL whose Content-Type starts with "video"
 * is posted to downloadHandler on the main thread, which checks storage permission and opens a
 * naming dialog that queues the file with DownManager. Two counters kept in SharedPreferences
 * decide when full-screen ads from the Google Mobile Ads and StartApp SDKs are shown on tab and
 * tile taps.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.readystatesoftware.viewbadger.BadgeView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.net.URL;
import java.net.URLConnection;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments.BrowserFragment;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments.DownloadFragment;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments.MenuFragment;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments.Videos_Fragment;

@SuppressWarnings("deprecation")
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class MainActivity extends AppCompatActivity {
	// Shared by the tile listeners, the refresh and home buttons and the address bar; every
	// navigation in this screen goes through it.
	public WebView mWebView;
	Banner banner;
	// Static mode flag written here: 1 after switchVideoAfterDownload, 2 when a video URL reaches
	// downloadHandler. It outlives this activity instance.
	public static int SELECTMODE = 0;
	// Log tag; it takes BrowserFragment's simple name, not this class's.
	private String TAG = BrowserFragment.class.getSimpleName();
	private EditText weburl;
	InterstitialAd mInterstitialAd;
	ProgressBar mProgressBar;
	RelativeLayout btnRefresh, browserLayout, btnHome;
	LinearLayout browser,videos,downloads,settings;
	View vBrowser,vVideos,vDownloads,vSettings;
	ScrollView layoutNotice;
	// Static, so it holds the badge of the most recently created activity.
	static BadgeView badge;
	// Values read from SharedPreferences before each counter update, so they hold the old count
	// (0, 1 or 2), not the one just stored.
	public int varCounter, varStartappCounter;
	FrameLayout frame;
	// Last URL handed to a background probe. A repeated identical URL is not probed again until a
	// dialog button resets this to "".
	String checkUrl="";
	// Video URL waiting for the storage permission result, so onRequestPermissionsResult can
	// reopen the dialog with it.
	String videoUrl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Only sets up the interstitial; no ad is loaded until manageAd reaches its reset branch.
		createGoogleInterstitial();
		// Advances the tile ad counter once at start-up, so the tiles see a value from the first
		// tap on.
		manageStartappAd();

		banner = (Banner) findViewById(R.id.startAppBanner);

		browser = (LinearLayout) findViewById(R.id.browser);
		videos = (LinearLayout) findViewById(R.id.videos);
		downloads = (LinearLayout) findViewById(R.id.downloads);
		settings = (LinearLayout) findViewById(R.id.settings);

		vBrowser = findViewById(R.id.v_browser);
		vVideos = findViewById(R.id.v_videos);
		vDownloads = findViewById(R.id.v_downloads);
		vSettings = findViewById(R.id.v_settings);

		browserLayout = (RelativeLayout) findViewById(R.id.browsercontent);

		frame = (FrameLayout) findViewById(R.id.container);

		browser.setOnClickListener(new browserListner());
		videos.setOnClickListener(new videoListner());
		downloads.setOnClickListener(new downloadListner());
		settings.setOnClickListener(new settingListner());

	    // Runs before the badge check at the end, which reads DownManager.linkedList.
	    DownManager.init(this);

		btnRefresh = (RelativeLayout) findViewById(R.id.layout_refresh);
		layoutNotice = (ScrollView) findViewById(R.id.layout_notice);
		btnHome = (RelativeLayout) findViewById(R.id.layout_home);

		weburl = (EditText) findViewById(R.id.et_weburl);
		weburl.setOnEditorActionListener(new webUrlListner());
		
		initIcons();

		mProgressBar = (ProgressBar) findViewById(R.id.prg);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		btnRefresh.setOnClickListener(new btnRefreshListner());

		// The badge has to exist before showBadge below, or that call would fail on a null badge.
		badge = new BadgeView(this, findViewById(R.id.v_badge));
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge.setBadgeBackgroundColor(getResources().getColor(R.color.white));
		badge.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		badge.setBadgeMargin(15, 0);

		// Shows the size of the download list only when it has items; an empty or null list leaves
		// the badge hidden.
		if(DownManager.linkedList!=null && DownManager.linkedList.size()>0){
			showBadge(DownManager.linkedList.size());
		}
	}

	// Sets the count on every call but calls show() only when the badge is hidden, so repeated
	// updates just change the text.
	void showBadge(int cnt){
		Log.d("badgetest", cnt+" got this");
		badge.setText(String.valueOf(cnt));
		if(badge.getVisibility()==View.GONE||badge.getVisibility()==View.INVISIBLE)
			badge.show();
	}

	void hideBadge(){
		Log.d("badgetest", "hide badge");
		badge.hide();
	}

	@Override
	public void onBackPressed() {
		// The page's history comes first; the activity closes only when the WebView cannot go
		// back.
		WebView wv = (WebView) findViewById(R.id.webview);
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			super.onBackPressed();
		}
	}

	// Sets mode 1 and switches to the videos tab. The switch is skipped while Common.NOW_LOADING
	// is true, but the mode is still set.
	public void switchVideoAfterDownload() {
		SELECTMODE = 1;
		if (!Common.NOW_LOADING) {
			uiChange();
		}
	}
	// Tab code of the last tab tap: 1 browser, 2 videos, 3 downloads, 4 settings. Only code 1 is
	// acted on, by GoogleAdListner.onAdClosed.
	public int isCallFor;

	// Written by the tab listeners; true only while the browser layout is in front.
	boolean isBrowser = true;
	private enum Tabs {BROWSER,VIDEOS,DOWNLOADS,SETTINGS}

	private void initIcons() {
		findViewById(R.id.l1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter holds the value read by the last manageStartappAd call. Trace:
				// onCreate reads 0 and stores 1; tap one sees 0 and stores 2; tap two sees 1,
				// shows the ad and stores 0; tap three sees 2 and stores 1. An ad shows on one tap
				// in three, and the count carries across launches.
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://www.facebook.com");
				// The counter advances after the check, so this tap's check used the previous
				// value.
				manageStartappAd();
			}
		});

		findViewById(R.id.l2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://www.instagram.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://www.tumblr.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://www.vine.co");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://www.funnyordie.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://vuclip.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://m.liveleak.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://www.goplay.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://m.break.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://videos.sapo.pt");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l11).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://tune.pk");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l12).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://vshow.me");
				manageStartappAd();
			}
		});

		findViewById(R.id.l13).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://cartoonhd.cc");
				manageStartappAd();
			}
		});

		findViewById(R.id.l14).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://m.ndtv.com/video");
				manageStartappAd();
			}
		});

		findViewById(R.id.l15).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("https://www.reddit.com");
				manageStartappAd();
			}
		});
		
		findViewById(R.id.l16).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varStartappCounter ==1)
					StartAppAd.showAd(MainActivity.this);
				mWebView.loadUrl("http://www.tubidy.mobi");
				manageStartappAd();
			}
		});

		// Home resets the browser to the notice screen, unless the stored ad count was 0 and an
		// interstitial is loaded. In that case this tap only shows the ad. manageAd is not called
		// here, so varCounter keeps the value from the last tab tap.
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(varCounter==0&&mInterstitialAd!=null&&mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else {
					layoutNotice.setVisibility(View.VISIBLE);
					weburl.setText("");
					// Loading "" and clearing cache and history leaves nothing for onBackPressed
					// to return to.
					mWebView.loadUrl("");
					mWebView.clearCache(true);
					mWebView.clearHistory();
				}
			}
		});
	}

	// Below API 23 the permission is granted at install, so this returns true. On newer versions
	// it returns true only if the permission is already held. Otherwise it starts an asynchronous
	// request with request code 1, returns false, and the answer comes later in
	// onRequestPermissionsResult.
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.v(TAG, "Permission is granted ans is less");
			return true;
		} else {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG, "Permission is granted");
				return true;
			} else {
				Log.v(TAG, "Permission is revoked");
				requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks only the first result; a denied or empty result leaves the pending video without
		// a dialog.
		if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
			Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
			showDownloadDialog(true, videoUrl);
		}
	}

	private class btnRefreshListner implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(!Common.SITE.matches("(?i).*youtube.*")){
				mWebView.loadUrl("");
				if(weburl.getText().toString().contains("http://")|weburl.getText().toString().contains("https://")){
					mWebView.loadUrl(weburl.getText().toString());
				}else{
					mWebView.loadUrl("http://"+weburl.getText().toString());
				}
			}
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The value runs from 0 to 100 and is fed straight to the bar; onPageStarted and
			// onPageFinished show and hide it.
			mProgressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

	}

	private class MyWebViewClient extends WebViewClient {
		String compareText="";
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onPageCommitVisible(WebView view, String url) {
			// A blank page brings back the notice screen and the banner, such as after the home
			// button loads "".
			if(url.equals("about:blank")){
				layoutNotice.setVisibility(View.VISIBLE);
				banner.showBanner();
			}
			super.onPageCommitVisible(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Matching pages are stopped before they load and an alert is shown. The notice,
			// banner and progress bar are left as they were.
			if(url.matches("(?i).*youtube.*")){
				mWebView.stopLoading();
				showYoutubeAlert();
			}else{
				layoutNotice.setVisibility(View.GONE);
				banner.hideBanner();
				mProgressBar.setVisibility(View.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			compareText=url;
			mProgressBar.setVisibility(View.INVISIBLE);
			// The finished URL becomes the shared current site and fills the address bar, so
			// refresh and the youtube check in btnRefreshListner use the page actually reached,
			// after redirects.
			Common.SITE = url;
			weburl.setText(url);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onLoadResource(WebView view, String url) {
			// Only URLs that Common.checkAvailableDownload does not mark "novideo", and that
			// differ from the last probed URL, get a probe. This keeps a page from starting a
			// thread for each repeated request of the same resource.
			if(!Common.checkAvailableDownload(url).equals("novideo")&&!checkUrl.equals(url)){
				checkUrl=url;
				// Opening a connection does network I/O, which is not allowed on the main thread,
				// so the probe runs on its own thread and reports back through downloadHandler.
				new Thread(new Runnable() {
					public void run() {
						try {
							URLConnection conn = new URL(url).openConnection();
							// If the server sends no Content-Type this is null and matches throws;
							// the catch below logs it and nothing is posted.
							String contentType = conn.getHeaderField("Content-Type");
							// String.matches needs the whole header to match, so "video.*" means
							// it starts with "video", e.g. "video/mp4".
							if (contentType.matches("video.*")){
								downloadHandler.sendMessage(downloadHandler.obtainMessage(0, url));
								Log.d("catchnow", "got it "+url);
							}
							// Opening and then closing the input stream ends the request once the
							// headers have been read.
							conn.getInputStream().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			super.onLoadResource(view, url);
		}
		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // An http or https link that checkAvailableDownload marks "novideo" is loaded in this
			 // WebView as a normal page. Any other new link, including a non-http "novideo" link,
			 // is probed instead of opened.
			 if(Common.checkAvailableDownload(url).equals("novideo")&&url.matches("http.*")) {
				 view.loadUrl(url);
			 }else if(!checkUrl.equals(url)){
				 checkUrl=url;
				 new Thread(new Runnable() {
					 public void run() {
						 try {
							 URLConnection conn = new URL(url).openConnection();
							 String contentType = conn.getHeaderField("Content-Type");
							 // A video type posts message 0 with the URL; any other type posts an
							 // empty message 1.
							 if (contentType.matches("video.*"))
								 downloadHandler.sendMessage(downloadHandler.obtainMessage(0, url));
							 else
								 downloadHandler.sendEmptyMessage(1);
							 conn.getInputStream().close();
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }
				 }).start();
			 }
			// Returning true means the WebView never handles the link itself; every navigation
			// goes through the branches above.
			return true;
		}
	}

	public void showDownloadDialog(boolean isSearch, String url) {
		// The flag keeps a second dialog from opening while one is up; both dialog buttons clear
		// it.
		if(!isShowDownloadDialog) {
			isShowDownloadDialog = true;
			// The default name is "HVD_", the current time in milliseconds and the extension that
			// Common.checkVideoExtension derives from the URL, so names from separate taps differ.
			fileName = "HVD_" + System.currentTimeMillis()+Common.checkVideoExtension(url);
			try {
				final Dialog dlg = new Dialog(this);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.getWindow().setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				final RelativeLayout layout = (RelativeLayout) LayoutInflater
						.from(this).inflate(R.layout.dialog_download, null);
				final EditText edt = (EditText) layout.findViewById(R.id.edt_save);
				edt.setHint(fileName);
				final RelativeLayout layoutCancel = (RelativeLayout) layout
						.findViewById(R.id.layout_cancel);
				final RelativeLayout layoutDownload = (RelativeLayout) layout
						.findViewById(R.id.layout_download);
				// Not cancelable, so the dialog closes only through its two buttons, and both
				// reset the flag and checkUrl.
				dlg.setCancelable(false);
				dlg.setContentView(layout);
				layoutCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						isShowDownloadDialog=false;
						// Clearing checkUrl lets the same video URL be detected and offered again.
						checkUrl="";
						dlg.dismiss();
					}
				});
				// A final copy of the URL for the listener below.
				final String downloadUrl=url;
				layoutDownload.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						isShowDownloadDialog=false;
						checkUrl="";
						DownItem item = new DownItem();
						// Empty input keeps the default name. Typed text gets the extension added,
						// e.g. "clip" plus ".mp4" if that is what checkVideoExtension returns.
						if(!edt.getText().toString().equals(""))
							fileName=edt.getText().toString()+Common.checkVideoExtension(downloadUrl);
						item.setName(fileName);
						item.setURL(downloadUrl);
						// New items are queued with status 0, then requestDownload is called after
						// addItem so the new item is in the list when it runs.
						item.setStatus(0);
						DownManager.addItem(item);
						DownManager.requestDownload();
						dlg.dismiss();
					}
				});
				dlg.show();
			} catch (Exception e){
				// If building the dialog throws, the video is queued straight away under the
				// default name without asking.
				e.printStackTrace();
				DownItem item = new DownItem();
				item.setName(fileName);
				item.setURL(url);
				item.setStatus(0);
				DownManager.addItem(item);
				DownManager.requestDownload();
			}

		}
	}

	// Written by showDownloadDialog and read by its listeners; it holds the default name until the
	// user types another.
	String fileName;
	boolean isShowDownloadDialog=false;
	private class webUrlListner implements OnEditorActionListener {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the GO action is handled; other editor actions fall through to the false
			// return.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				String url = weburl.getText().toString();
				if(url.matches("(?i).*youtube.*")){
					showYoutubeAlert();
				}else if(url.matches("(?i).*dailymotion.*")){
					showWarningAlert();
				}else{
					String SCHEME = "http://";
					// Plain text of digits, Latin letters and the listed Hangul ranges, or any
					// text with a space, is treated as a search query and URL-encoded into a
					// mobile search address.
					if(url.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")||url.matches(".* .*"))
						Common.SITE="http://www.google.com/m?q="+Uri.encode(url);
					else if(url.matches("http.*"))
		    			Common.SITE=url;
		    		else if(url.matches(".*.com")||
		    				url.matches(".*.net")||
		    				url.matches(".*.kr")||
		    				url.matches(".*.co.kr")||
		    				url.matches(".*.co")||
		    				url.matches(".*.io")||
		    				url.matches(".*.tech")||
		    				url.matches(".*.org")||
		    				url.matches(".*.or.kr")||
		    				url.matches(".*.cn")||
		    				url.matches(".*.in")||
		    				url.matches(".*.us")||
		    				url.matches(".*.me")||
		    				url.matches(".*.jp")||
		    				url.matches(".*.fr")||
		    				url.matches(".*.id")||
		    				url.matches(".*.biz")||
		    				url.matches(".*.tv")||
		    				url.matches(".*.eu")||
		    				url.matches(".*.in")||
		    				url.matches(".*.pk")){
		    			Common.SITE=SCHEME+url;
		    		}else{
		    			Common.SITE="http://www.google.com/m?q="+Uri.encode(url);
		    		}
					// Common.SITE is set to the address before loading, so other code sees it
					// during the load; onPageFinished then replaces it with the final URL.
					mWebView.loadUrl(Common.SITE);
				}
				// The keyboard is hidden for every GO action, including the two alert branches.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(weburl.getWindowToken(), 0);
			}
			// Returning false lets the framework's default handling for the action still run.
			return false;
		}
	}
	
	// Shows a warning that only has an OK button; no other action is taken.
	private void showWarningAlert() {
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 alert.setTitle(R.string.warning);
		 alert.setMessage(R.string.alert_wanning);
		 alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		 });
		 alert.show();
	}
	
	// Shown both for typed addresses and for pages stopped in onPageStarted.
	private void showYoutubeAlert() {
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 alert.setTitle(R.string.warning);
		 alert.setMessage(R.string.alert_youtube);
		 alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		 });
		 alert.show();
	}


	@SuppressLint("WrongConstant")
	void setIndicator(Tabs selected) {
		switch(selected){
			case BROWSER: {
				vBrowser.setVisibility(View.VISIBLE);
				vVideos.setVisibility(View.INVISIBLE);
				vDownloads.setVisibility(View.INVISIBLE);
				vSettings.setVisibility(View.INVISIBLE);
				break;
			}
			case VIDEOS: {
				vVideos.setVisibility(View.VISIBLE);
				vDownloads.setVisibility(View.INVISIBLE);
				vSettings.setVisibility(View.INVISIBLE);
				vBrowser.setVisibility(View.INVISIBLE);
				break;
			}
			case DOWNLOADS: {
				vDownloads.setVisibility(View.VISIBLE);
				vVideos.setVisibility(View.INVISIBLE);
				vSettings.setVisibility(View.INVISIBLE);
				vBrowser.setVisibility(View.INVISIBLE);
				break;
			}
			case SETTINGS: {
				vSettings.setVisibility(View.VISIBLE);
				vBrowser.setVisibility(View.INVISIBLE);
				vVideos.setVisibility(View.INVISIBLE);
				vDownloads.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	private class videoListner implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Each tab sets its code and advances the shared ad counter before deciding on an ad.
			// When the old count was 0 it shows the loaded interstitial, or a StartApp ad if none
			// is loaded.
			isCallFor=2;
			manageAd();
			if (varCounter == 0) {
				if (mInterstitialAd != null && mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else
					StartAppAd.showAd(MainActivity.this);
			}
			isBrowser = false;
			Videos_Fragment myFragment = (Videos_Fragment)getSupportFragmentManager().findFragmentByTag("videos_frag");
			// The videos fragment is replaced only when it is missing or hidden, so tapping an
			// already visible videos tab keeps its state.
			if(myFragment ==null || !myFragment.isVisible()){
				android.support.v4.app.FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new Videos_Fragment(), "videos_frag");
				transaction.commit();
			}
			setIndicator(Tabs.VIDEOS);
			banner.showBanner();
			browserLayout.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
		}
	}
	
	private class downloadListner implements OnClickListener {
		@Override
		public void onClick(View v) {
			isCallFor=3;
			manageAd();
			if(varCounter==0){
				if (mInterstitialAd != null && mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else
					StartAppAd.showAd(MainActivity.this);
			}
			isBrowser = false;
			// Unlike the videos tab, downloads always replaces the fragment with a new one, so
			// each tap rebuilds it.
			android.support.v4.app.FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, new DownloadFragment(), "downloads_frag");
			transaction.commit();
			setIndicator(Tabs.DOWNLOADS);
			banner.showBanner();
			browserLayout.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
		}
	}
	
	private class browserListner implements OnClickListener {
		@Override
		public void onClick(View v) {
			isCallFor=1;
			manageAd();
			if(varCounter==0){
				// The browser tab is the only one that waits: when an interstitial is shown it
				// returns here, and GoogleAdListner.onAdClosed finishes the switch once the ad
				// closes.
				if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					return;
				}else
					StartAppAd.showAd(MainActivity.this);
			}
			// No transaction here; the browser switch just brings browserLayout forward and hides
			// the fragment container.
			isBrowser = true;
			banner.hideBanner();
			browserLayout.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
			setIndicator(Tabs.BROWSER);
		}
	}
	
	private class settingListner implements OnClickListener {
		@Override
		public void onClick(View v) {
			isCallFor=4;
			manageAd();
			if(varCounter==0){
				if (mInterstitialAd != null && mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else
					StartAppAd.showAd(MainActivity.this);
			}
			isBrowser = false;
			// Like downloads, settings always gets a new fragment.
			android.support.v4.app.FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, new MenuFragment(), "settings_frag");
			transaction.commit();
			setIndicator(Tabs.SETTINGS);
			banner.showBanner();
			browserLayout.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
		}
	}
	
	private void uiChange() {
		// Posted to the UI thread so callers on other threads can use it; fragment transactions
		// and view changes must run on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					isBrowser = false;
					android.support.v4.app.FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.container, new Videos_Fragment(), "videos_frag");
					transaction.commit();
					setIndicator(Tabs.VIDEOS);
				}catch(IllegalStateException ex){
					ex.printStackTrace();
				}
			}
		});
	}

	// Cycles the stored count 0, 1, 2, 0 in its own preferences file, apart from manageAd's. The
	// old value stays in varStartappCounter for the tile listeners to check.
	public void manageStartappAd(){
		SharedPreferences sp = getSharedPreferences("bestvideodownloaderstartapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		varStartappCounter = sp.getInt("counter", 0);
		Log.e("VAR",""+varCounter);
		if(varStartappCounter == 0)
			editor.putInt("counter", varStartappCounter+1);
		else if(varStartappCounter>=2)
			editor.putInt("counter", 0);
		else
			editor.putInt("counter", varStartappCounter + 1);
		editor.apply();
	}

	// Same 0, 1, 2, 0 cycle for the tabs. Reaching 2 loads a new interstitial and resets to 0, so
	// the next tap reads 0 and can show that ad. Trace: taps read 0, 1, 2, 0, and an ad can appear
	// on the first and fourth, once one has loaded.
	public void manageAd(){
		SharedPreferences sp = getSharedPreferences("bestvideodownloader", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		varCounter = sp.getInt("counter", 0);
		Log.e("VAR",""+varCounter);
		if(varCounter == 0)
			editor.putInt("counter", varCounter+1);
		else if(varCounter>=2){
			requestNewGoogleInterstitial();
			editor.putInt("counter", 0);
		}else
			editor.putInt("counter", varCounter + 1);
		editor.apply();
	}

	// Must run before any tab tap, since manageAd and the listeners use mInterstitialAd.
	public void createGoogleInterstitial(){
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		mInterstitialAd.setAdListener(new GoogleAdListner());
	}

	// Loading is asynchronous; isLoaded stays false until the request completes.
	private void requestNewGoogleInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	private class GoogleAdListner extends AdListener{

		@SuppressLint("WrongConstant")
		@Override
		public void onAdClosed(){
			// Only a browser tap deferred its switch; other tabs switched before the ad was shown,
			// so closing their ad needs nothing more.
			if (isCallFor == 1) {
				isBrowser = true;
				banner.hideBanner();
				browserLayout.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);
				setIndicator(Tabs.BROWSER);
			}
		}
	}

	// Created when the activity is constructed, with no Looper given, so it is tied to the main
	// thread and runs handleMessage there for the probe threads.
	final Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
					Log.d("catchnow", "show here");
					// If permission is still missing, isStoragePermissionGranted requests it and
					// returns false. The dialog then opens from onRequestPermissionsResult, using
					// the same videoUrl.
					videoUrl=(String)msg.obj;
					// Mode 2 is set before the permission check, so it holds even while the dialog
					// waits for the permission answer.
					SELECTMODE=2;
					if(isStoragePermissionGranted())
						showDownloadDialog(true, videoUrl);
					break;
			}
		}
	};

}
