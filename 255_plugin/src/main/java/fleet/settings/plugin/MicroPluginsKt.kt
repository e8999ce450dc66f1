@file:JvmName("MicroPluginsKt")

package fleet.settings.plugin

/**
 * Map of main-to-micro plugins.
 */
val MICRO_PLUGINS_BY_PARENT = mapOf<String, List<String>>()

/**
 * Flattened set of all micro plugin IDs
 */
val ALL_MICRO_PLUGINS = MICRO_PLUGINS_BY_PARENT.values.flatten().toSet()
