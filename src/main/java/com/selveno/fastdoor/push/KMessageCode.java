/*
 * Message code constants; MS_002 and MS_003 select KRingtoneManager's bundled sounds.
 */
package com.selveno.fastdoor.push;

public interface KMessageCode {
    String MS_001 = "MS_001";

    String MS_002 = "MS_002";

    String MS_003 = "MS_003";

    String MS_004 = "MS_004";
}
