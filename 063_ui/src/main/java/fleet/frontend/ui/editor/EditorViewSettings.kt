/*
 * Immutable gutter options for an editor view with an optional hover renderer; equality compares
 * all five fields.
 */
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.GutterHoverWidget

internal data class EditorViewSettings(
  val gutterHoverWidgetsSupported: Boolean,
  val lineNumbersEnabled: Boolean,
  val lineStatusEnabled: Boolean,
  val hasFoldings: Boolean,
  val gutterHoverRenderer: GutterHoverWidget?
)
