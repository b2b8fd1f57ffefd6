// Stand-in for ZoomPreviewPicture's IThumbViewInfo (package spelled "enitity" as the app imports
// it): the library is not served here; one image the preview shows.
package com.previewlibrary.enitity;

import android.graphics.Rect;

public interface IThumbViewInfo {

    /** The image's address (a URL or a local path). */
    String getUrl();

    /** Where the thumbnail sits on screen; may be empty. */
    Rect getBounds();
}
