/*
 * Callback contract with three notifications: start, success carrying a File, and failure carrying
 * a Throwable.
 */
package com.example.luban;

import java.io.File;

public interface  OnCompressListener {

    // 压缩开始前调用，可在方法内启动 loading UI
    public void onStart();

    // 压缩成功后调用，返回压缩后的图片文件
    public void onSuccess(File file);

    // 当压缩过程出现问题时调用
    public void onError(Throwable e);

}
