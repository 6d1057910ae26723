// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): the parameters of an API
// request.
package com.mitevex.weibo.xinlang;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        params.put(key, value);
    }
}
