/*
 * Holds a Twitter hashtag and username, which the copy constructor takes as plain strings from
 * another ITwitter; a null source, or the protected no-argument constructor, leaves both null.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.ITwitter;

public class Twitter implements ITwitter {
    private String hashtag;
    private String username;

    @Override
    public String getHashtag() {
        return hashtag;
    }

    @Override
    public String getUsername() {
        return username;
    }

    protected Twitter() {
    }

    public Twitter(ITwitter twitter) {
        if (twitter != null) {
            setHashtag(twitter.getHashtag());
            setUsername(twitter.getUsername());
        }
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
