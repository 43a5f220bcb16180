package com.selveno.fastdoor.iteration.interf;

/**
 * SearchEntity
 */

public interface SearchEntity {
    /**
     * 获取 查询内容
     * @return
     */
    String getSearchText();
}
