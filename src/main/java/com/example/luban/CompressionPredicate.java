/*
 * Declares one test, apply, that answers true or false for a path string.
 */
package com.example.luban;

public interface CompressionPredicate {
    public boolean apply(String path);
}
