package com.chinaums.yesrunnerPlugin.utils;

/**
 * An EventBus message between the plugin's screens: CLOSE closes the sending screens after an
 * order is placed, REFRESH_OK tells that the order list has been reloaded.
 */
public class BaseProjectEvent {

    public static final String CLOSE = "close";
    public static final String REFRESH_OK = "refresh_ok";

    private final String command;

    public BaseProjectEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
