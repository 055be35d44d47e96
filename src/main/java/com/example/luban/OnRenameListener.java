/*
 * Single-method callback that turns a file path string into a new file name.
 */
package com.example.luban;

public interface OnRenameListener {

    // 压缩前调用该方法用于重命名原文件
    // 返回值为重命名后的文件名，带后缀
    public String rename(String filePath);

}
