/*
 * Exposes KeymapFile's source property as a reusable function value.
 */
package fleet.plugins.keymap.frontend

internal val KeymapLoadingWatchUserKeymapFileClosure3x1x1x1x1 = KeymapFile::source
