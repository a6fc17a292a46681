/*
 * Receives results from the Douyin open SDK. onCreate builds the API object and passes the
 * launching intent to handleIntent with this activity as the handler, so the SDK calls back into
 * onResp or onErrorIntent. onResp tells share results (type 4) from authorization results (type
 * 2), shows a toast and closes the activity. Share outcomes and successful authorizations are
 * passed on as local broadcasts, which only receivers registered through LocalBroadcastManager in
 * the same process get.
 */
package com.example.flutter_media.douyinapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

class DouYinEntryActivity : Activity() ,IApiEventHandler {
    /**
     * Stays null until onCreate runs, which is why calls on it use the safe-call operator.
     */
    var douYinOpenApi: DouYinOpenApi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("DouYinEntryActivity","-----oncreate-----")
        super.onCreate(savedInstanceState)
        //通过DouyinOpenApi 中的DouyinOpenApiFactory.create(Activity)  构建DouyinOpenApi对象
        douYinOpenApi = DouYinOpenApiFactory.create(this)
        //用于接收从抖音或者来自其他应用的响应事件，不需要接收响应事件可以不调用
        douYinOpenApi?.handleIntent(intent, this)
    }

    /**
     * Requests coming from Douyin are ignored, so only responses have any effect.
     */
    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        Log.i("DouYinEntryActivity","-----onResp----")
        if(resp.type==4){//分享数据请求类型
            val shareResp =  resp as Share.Response
            // An errorCode of 0 counts as success. Any other value sends the share_fault broadcast
            // instead.
            if(shareResp.errorCode==0){
                Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
                val intent = Intent()
                intent.action = "share_success"
                intent.setAction("share_success");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish()
            }else{
                Toast.makeText(this,"分享失败",Toast.LENGTH_LONG).show();
                val intent = Intent()
                intent.action = "share_fault"
                intent.setAction("share_fault");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish()
            }
        }
        // A failed authorization only shows a toast and sends no broadcast, so listeners hear only
        // about success. The activity is finished in both cases.
        if (resp.type == 2) {//授权结果
            var author = resp as Authorization.Response
            if (resp.isSuccess) {
                //授权成功
                Toast.makeText(this, "授权成功，获得权限："+ author.grantedPermissions, Toast.LENGTH_LONG).show()
                Log.i("DouYinOauthActivity", "auth code received")
                val intent = Intent()
                intent.setAction("author_success");
                // Receivers read the authorization code from the "code" extra of the
                // author_success broadcast.
                intent.putExtra("code",author.authCode)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                //授权失败
                Toast.makeText(this, "授权失败" + author.grantedPermissions, Toast.LENGTH_LONG).show()
            }
            finish()
        }
    }

    override fun onErrorIntent(intent: Intent?) {
        // Only a toast is shown here. No broadcast is sent and the activity is not finished.
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show()
    }
}
