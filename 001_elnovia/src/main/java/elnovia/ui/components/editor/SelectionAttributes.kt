package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey
import elnovia.model.components.editor.TextAttributesKey

private val selectionBackgroundFocused = ThemeKey("editor.selection.background.focused", Color(0xFF214283))
private val selectionBackgroundUnfocused = ThemeKey("editor.selection.background.default", Color(0xFF3B3F46))

/** How selected text is painted, brighter while the editor has focus. */
fun defaultSelectionAttributes(focused: Boolean): TextAttributesKey =
  TextAttributesKey(key = if (focused) selectionBackgroundFocused else selectionBackgroundUnfocused, layer = 0)
