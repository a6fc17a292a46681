// Stands in for the Douyin open SDK (sign-in and sharing host): the API and Douyin's side of it.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * share and authorize answer as the Douyin app does: they start the caller's
 * douyinapi.DouYinEntryActivity with the response in the extras, which handleIntent reads back.
 */
public class DouYinOpenApi {
    /** Error codes of a response. */
    private static final int ERR_MEDIA = -1, ERR_SCOPE = -2;
    private static final String TYPE = "douyin.type", ERROR = "douyin.error", CODE = "douyin.code", GRANTED = "douyin.granted";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Activity activity;

    public DouYinOpenApi(Activity activity) { this.activity = activity; }

    /** Succeeds when there is media and each URI opens through the content resolver. */
    public boolean share(Share.Request request) {
        Share.Response response = new Share.Response();
        response.errorCode = request.mediaUris.isEmpty() ? ERR_MEDIA : 0;
        for (String uri : request.mediaUris) {
            try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
                if (in == null) response.errorCode = ERR_MEDIA;
            } catch (Exception e) {
                response.errorCode = ERR_MEDIA;
            }
        }
        return answer(response);
    }

    /** Grants the scope asked for, with a fresh random code; nothing asked for is an error. */
    public boolean authorize(Authorization.Request request) {
        Authorization.Response response = new Authorization.Response();
        if (request.scope == null || request.scope.isEmpty()) {
            response.errorCode = ERR_SCOPE;
        } else {
            response.grantedPermissions = request.scope;
            response.authCode = new BigInteger(128, RANDOM).toString(36);
        }
        return answer(response);
    }

    private boolean answer(BaseResp response) {
        String pkg = activity.getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".douyinapi.DouYinEntryActivity")
                .putExtra(TYPE, response.getType()).putExtra(ERROR, response.errorCode);
        if (response instanceof Authorization.Response) {
            Authorization.Response author = (Authorization.Response) response;
            intent.putExtra(CODE, author.authCode).putExtra(GRANTED, author.grantedPermissions);
        }
        activity.startActivity(intent);
        return true;
    }

    /** Hands Douyin's answer in the intent to onResp; an intent without one goes to onErrorIntent. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra(TYPE, 0);
        BaseResp response = null;
        for (BaseResp known : new BaseResp[]{new Share.Response(), new Authorization.Response()}) {
            if (known.getType() == type) response = known;
        }
        if (response == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        response.errorCode = intent.getIntExtra(ERROR, 0);
        if (response instanceof Authorization.Response) {
            ((Authorization.Response) response).authCode = intent.getStringExtra(CODE);
            ((Authorization.Response) response).grantedPermissions = intent.getStringExtra(GRANTED);
        }
        handler.onResp(response);
        return true;
    }
}
