/*
 * Wraps a keymap's string id; the id also names its resource file.
 */
package fleet.frontend.keymap

data class KeymapId(val id: String)
