package com.selveno.common.utils.log;

/**
 * Settings of a {@link Printer}.
 */
public class Settings {
}
