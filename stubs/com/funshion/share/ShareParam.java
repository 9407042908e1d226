// Stand-in for the outside share kit (com.funshion.share), which cannot be had: what one share
// carries. The ACTION_SEND share uses its title and URL.
package com.funshion.share;

public class ShareParam {
    public final String title;
    public final String url;

    public ShareParam(String imageUrl, String title, String text, String summary, String url) {
        this.title = title;
        this.url = url;
    }
}
