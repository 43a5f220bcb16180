/*
 * Holds one selectable tag with a display name, a checked flag, an optional payload and an
 * optional spelling string; isMatch searches the name first and then each spelling variant.
 */
package com.selveno.fastdoor.views.tagview2;

//标签实体类
public class TagEntity {
    private String tagName;//标签名
    private boolean checked;//标签是否被勾选
    private String tagSpell;//标签拼音
    private Object data;//标签携带的数据

    public TagEntity(String tagName) {
        this(tagName, null);
    }

    public TagEntity(String tagName, Object data) {
        this(tagName, false, data);
    }

    public TagEntity(String tagName, boolean checked, Object data) {
        this.tagName = tagName;
        this.checked = checked;
        this.data = data;
    }

    public String getTagName() {
        // A null name reads back as an empty string, so getTagName never returns null.
        return (tagName == null) ? "" : tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isMatch(String str) {
        // A null query gives no match. Without a spelling only the name is searched.
        if (str == null) {
            return false;

        } else {
            // Only the query is upper-cased and the name and spellings are compared as stored, so
            // lower-case name letters never match; an empty query matches every tag because
            // indexOf of an empty string is 0.
            String upStr = str.toUpperCase();
            String tagName = getTagName();
            if (tagName != null && tagName.indexOf(upStr) >= 0) {
                return true;
            } else if (tagSpell == null) {
                return false;
            }

            // Spelling variants are joined by "||"; e.g. "ZS||ZHANGSAN" with query "zhang" splits
            // into two parts and matches on ZHANGSAN containing ZHANG.
            String[] spellList = tagSpell.split("\\|\\|");
            if (spellList.length > 0) {
                for (String s : spellList) {
                    if (s.indexOf(upStr) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
