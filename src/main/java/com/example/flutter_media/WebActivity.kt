/*
 * Shows a web page under a title bar: onCreate reads the title and URL from the launching intent's
 * extras, sets the title text, makes the back icon close the activity, and loads the URL in the
 * web view.
 */
package com.example.flutter_media

import android.app.Activity
import android.os.Bundle
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

class WebActivity: Activity() {

    private lateinit var title: String
    private lateinit var contentURL: String

    private lateinit var ivback: ImageView
    private lateinit var tvtitle: TextView
    private lateinit var web: mWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val bundle = this.intent.extras
        if (bundle != null) {
            // Calling toString() on a missing extra gives the text "null", so an absent key yields
            // the literal string "null" rather than an empty value.
            title = bundle.getString("title").toString()
            contentURL = bundle.getString("contentURL").toString()
        }
        ivback  =  findViewById(R.id.actionbar_back)
        tvtitle = findViewById(R.id.title_tv_message)
        web = findViewById(R.id.web_view)

        //返回事件
        ivback.setOnClickListener{
            // Finishing the activity returns the user to whatever started it.
            this.finish()
        }
        tvtitle.text = title
        web.apply {
            // 使用自己的WebViewClient来处理跳转
            webViewClient = WebViewClient()
            loadUrl(contentURL)
        }
    }
}
