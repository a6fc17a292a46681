package com.example.flutter_media

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The page view of activity_webview; layout inflation uses the (Context, AttributeSet) constructor.
 */
class mWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
