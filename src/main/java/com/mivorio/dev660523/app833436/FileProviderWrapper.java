/*
 * Subclasses the support library FileProvider, adding and overriding nothing.
 */
package com.mivorio.dev660523.app833436;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
