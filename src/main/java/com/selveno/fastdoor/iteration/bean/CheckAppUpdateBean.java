/*
 * Plain data holder with public fields and no logic beyond a toString that prints all six fields,
 * quoting the string ones.
 */
package com.selveno.fastdoor.iteration.bean;

public class CheckAppUpdateBean {
    public String kind;
    public int mode;
    public int version;
    public String desc;
    public String url;
    public String appMd5;

    @Override
    public String toString() {
        return "{" +
                "kind='" + kind + '\'' +
                ", mode=" + mode +
                ", version=" + version +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", appMd5='" + appMd5 + '\'' +
                '}';
    }
}
