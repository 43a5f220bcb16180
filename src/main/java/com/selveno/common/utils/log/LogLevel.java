package com.selveno.common.utils.log;

public enum LogLevel {
  /**
   * Full output; NONE is the only other level.
   */
  FULL,
  /** No logs. */
  NONE
}
