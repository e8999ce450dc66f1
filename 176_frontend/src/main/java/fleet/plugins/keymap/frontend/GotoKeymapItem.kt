/*
 * Two kinds of item: a single edit-keymap entry, or a keymap identified by id with a presentable
 * name.
 */
package fleet.plugins.keymap.frontend

sealed interface GotoKeymapItem {
  data object EditKeymapAction: GotoKeymapItem
  data class KeymapItem(val id: String, val presentableName: String): GotoKeymapItem
}
