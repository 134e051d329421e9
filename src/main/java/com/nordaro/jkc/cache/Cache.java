package com.nordaro.jkc.cache;

import com.imnjh.imagepicker.util.FileUtil;

import java.io.File;

/**
 * Base for file caches addressed by a string key; each subclass decides where a key's file lives
 * inside getDirectory().
 */
public abstract class Cache {

    /**
     * 通过key获取缓存文件的地址
     *
     * @param key
     * @return
     */
    public abstract String getAbsolutePath(String key);


    /**
     * 根据key值判断是否存在已缓存的数据
     *
     * @param key
     * @return
     */
    public abstract boolean exist(String key);


    /**
     * 获取缓存文件夹
     *
     * @return
     */
    public abstract File getDirectory();

    /**
     * 清除所有的缓存文件
     */
    public void clear() {
        // Deletes the whole directory at once, so every key's file is removed, not just the
        // tracked entries.
        FileUtil.deleteDirectory(getDirectory());
    }


    /**
     * 删除指定key的缓存文件
     *
     * @param key
     * @return
     */
    public abstract boolean deleteCacheItem(String key);
}
