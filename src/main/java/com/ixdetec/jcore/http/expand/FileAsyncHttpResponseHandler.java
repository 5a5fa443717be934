package com.ixdetec.jcore.http.expand;

import java.io.File;

/**
 * The app's name for loopj's FileAsyncHttpResponseHandler (android-async-http 1.4.6): the response
 * body is written to the given file.
 */
public abstract class FileAsyncHttpResponseHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler {

    public FileAsyncHttpResponseHandler(File file) {
        super(file);
    }
}
