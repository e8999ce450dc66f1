/*
 * Chooses whether the keymap list is searched by action or by shortcut.
 */
package fleet.plugins.keymap.frontend

enum class SearchType {
  BY_TRIGGER,
  BY_SHORTCUT,
}
