/*
 * A static name-to-object map through which the game's objects reach the pages. Registering again
 * under the same name replaces the earlier object, and nothing is ever removed.
 */
package com.mellario.free.account.entry;

import java.util.HashMap;
import java.util.Map;

/** Objects the game hands to the SDK, by name ("pluginCode", "OtherLoginTunnel"). */
public final class PluginRegistry {
    private static final Map<String, Object> plugins = new HashMap<String, Object>();

    public static void register(String name, Object plugin) {
        plugins.put(name, plugin);
    }

    /** The object registered under the name, or null. */
    public static Object lookup(String name) {
        return plugins.get(name);
    }
}
