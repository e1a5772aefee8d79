/*
 * Shows an ad page full screen in a WebView, with the URL taken from the "url" intent extra and a
 * row of back, forward and reload buttons across the top. onCreate builds the layout, adds the
 * buttons and then calls loadWebview, which sets up the WebView and its clients before the first
 * load. A JsSdk bridge is exposed to the page's script as "SDK". The WebView client tells the
 * bridge each page it starts, and injects the cached framework script when a page finishes.
 */
package com.prilalor.adsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

public class AdActivity extends Activity implements OnClickListener
{
	/**
	 * View ids given to the three buttons, so onClick can tell which one was tapped.
	 */
	private static final int BACKWARD_BTN_ID = 1;
	private static final int FORWARD_BTN_ID = 2;
	private static final int RELOAD_BTN_ID = 3;
	private RelativeLayout contentView;
	private WebView webView;
    private String url;
    private JsSdk jsSdk; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		url = getIntent().getStringExtra("url");
		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		contentView = new RelativeLayout(this);
		setContentView(contentView, layoutParam);		
		
		RelativeLayout.LayoutParams webViewLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The 80-pixel top margin leaves room for the 80×80 button row that createBtns places
		// above the WebView.
		webViewLayoutParam.topMargin = 80;
		webView = new WebView(this);
		contentView.addView(webView, webViewLayoutParam);	
		
		createBtns();

		loadWebview(url);
	}	
	
	/**
	 * Adds one 80×80 image button at the given left offset, with this activity as its click
	 * listener. A null bitmap leaves the button blank but still clickable.
	 */
	private void createBtn(int aId, Bitmap aBmp, int aLeft)
	{
		ImageView btn = new ImageView(this);
		btn.setId(aId);
	    btn.setScaleType(ScaleType.CENTER);
	    btn.setOnClickListener(this);		

	    if( aBmp!=null )
	    	btn.setImageBitmap(aBmp);
	    
	    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(80, 80);
	    layoutParam.leftMargin = aLeft;
	    contentView.addView(btn,layoutParam);
	}
	
	private void createBtns()
	{
		// The buttons sit side by side at left offsets 0, 80 and 160, which is one button width
		// apart.
		createBtn(BACKWARD_BTN_ID, Res.getBackwardBtnBmp(), 0);
		createBtn(FORWARD_BTN_ID, Res.getForwardBtnBmp(), 80);
		createBtn(RELOAD_BTN_ID, Res.getReloadBtnBmp(), 160);		
	}
	
	
	private void loadWebview(String aUrl)
    {
		// The cache is cleared and network images are blocked, so the page text loads first;
		// onPageFinished lifts the block.
		webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        
        webView.setWebViewClient(new WebViewClient(){
	        	        	
        	// the bridge below answers the ad server's pages alone: it is told each page
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// jsSdk is assigned in this method before loadUrl runs, so it is set by the time
        		// any page starts.
        		jsSdk.pageUrl = url;
        		super.onPageStarted(view, url, favicon);
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		webSettings.setBlockNetworkImage(false);
        		// Runs the framework script that Utils loaded or last downloaded in the finished
        		// page. If no script is stored, this loads a bare "javascript:" URL.
        		webView.loadUrl("javascript:"+Utils.curFrameWorkJs);
        		super.onPageFinished(view, url);
        	}
        });
        
        webView.setWebChromeClient(new WebChromeClient()  
        {  
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
                // The alert is confirmed at once, so a script that calls alert() carries on
                // without waiting for the user.
                result.confirm();  
                return super.onJsAlert(view, url, message, result);  
            }
        });  

        jsSdk = new JsSdk(this, webView);
        webView.addJavascriptInterface(jsSdk, "SDK");

        webView.loadUrl(aUrl);
    }

	@Override
	public void onClick(View aView) 
	{
		// The ids are those set in createBtns. Back and forward do nothing when there is no
		// history in that direction.
		switch( aView.getId() )
		{
		case BACKWARD_BTN_ID:
		{
			if( webView.canGoBack() )
				webView.goBack();
		}break;
		case FORWARD_BTN_ID:
		{
			if( webView.canGoForward() )
				webView.goForward();
		}break;
		case RELOAD_BTN_ID:
		{
			webView.reload();
		}break;
		}
	}		
}
