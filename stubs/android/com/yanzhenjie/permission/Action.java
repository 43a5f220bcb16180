/*
 * Stand-in for AndPermission's 2.0.0-rc API (the served 2.0.2 has another API): called with the
 * permissions that were granted or denied.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
