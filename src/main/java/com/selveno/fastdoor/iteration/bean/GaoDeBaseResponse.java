package com.selveno.fastdoor.iteration.bean;

/**
 * The envelope of an AMap web-service reply: infocode "10000" is ok.
 */
public class GaoDeBaseResponse {
    private String infocode;

    public String getInfocode() {
        return infocode;
    }
}
