package com.selveno.fastdoor.base;

import java.io.Serializable;

/**
 * The envelope of every reply of the app's own host: respcd "0000" is ok, "2002"/"2100" mean not
 * logged in, anything else is a failure described by resperr.
 */
public class BaseResponse implements Serializable {
    private String respcd;
    private String resperr;
    private String respmsg;

    public String getRespcd() {
        return respcd;
    }

    public String getResperr() {
        return resperr;
    }

    public String getRespmsg() {
        return respmsg;
    }
}
