/*
 * Describes where a widget goes: first, last, or relative to another widget's id.
 */
package fleet.frontend.editor

sealed interface WidgetPlacement {
  data object First : WidgetPlacement
  data object Last : WidgetPlacement
  data class After(val id: String) : WidgetPlacement
  data class Before(val id: String) : WidgetPlacement
}
