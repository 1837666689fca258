/*
 * An abstract base that builds a MyVideos model for the given type in its constructor and hands it
 * to subclasses through the protected mMyVideos field.
 */
package com.veltavo.discoverygo.mycontent;

import com.veltavo.discoverygo.models.myvideos.MyVideos;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.TagUtils;

public abstract class MyVideosManagerBase {

    private String TAG = TagUtils.getTag(getClass());

    protected MyVideos mMyVideos;


    protected MyVideosManagerBase(MyVideosTypeEnum myVideosTypeEnum) {
        mMyVideos = new MyVideos(myVideosTypeEnum);
    }

}
