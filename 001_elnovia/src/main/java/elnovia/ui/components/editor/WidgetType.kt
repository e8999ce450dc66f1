/*
 * Marks a widget as either floating or anchored in text at an offset with an inlay binding; both
 * kinds carry a z-index.
 */
package elnovia.ui.components.editor

import andel.lines.Inlay

sealed class WidgetType(open val zIndex: Int) {
  data class Floating(override val zIndex: Int) : WidgetType(zIndex)

  data class InText(
    val offset: Long,
    val binding: Inlay.Binding,
    val paintSelection: Boolean,
    override val zIndex: Int,
  ) : WidgetType(zIndex)
}
