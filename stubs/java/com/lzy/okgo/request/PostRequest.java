// Stand-in for OkGo's com.lzy.okgo.request.PostRequest: POST with a form-encoded body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) form.add(e.getKey(), value);
        }
        // This stub always builds a FormBody, while OkGo also adds headers and can send multipart
        // bodies.
        return new okhttp3.Request.Builder().url(url).tag(tag).post(form.build()).build();
    }
}
