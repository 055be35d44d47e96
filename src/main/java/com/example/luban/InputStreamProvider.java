/*
 * Pairs a path string with open(), which yields an InputStream or throws IOException.
 */
package com.example.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    
    public InputStream open() throws IOException;

    public String getPath();

}
