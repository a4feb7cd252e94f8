package com.mivorio.dev660523.app833439;

import android.support.v4.content.FileProvider;

/**
 * Subclass of the support library {@link android.support.v4.content.FileProvider} declared in this package.
 */
public class FileProviderWrapper extends FileProvider {
}
