package fleet.frontend.ui.components

/** Where an action button shows its shortcut: next to its text, or in its tooltip. */
enum class ShortcutHintPosition {
  Inline,
  Tooltip,
}
