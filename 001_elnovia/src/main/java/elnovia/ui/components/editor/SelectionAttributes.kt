package elnovia.ui.components.editor

import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

/** How selected text is painted, brighter while the editor has focus. */
fun defaultSelectionAttributes(focused: Boolean): TextAttributesKey =
  if (focused) editorScheme.selectionFocused else editorScheme.selection
