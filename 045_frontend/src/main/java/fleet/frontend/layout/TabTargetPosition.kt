/*
 * Describes where a tab goes among tabs: at either end, beside an anchor tab, or in its place.
 */
package fleet.frontend.layout

sealed class TabTargetPosition {
  data object Head : TabTargetPosition()
  data object Tail : TabTargetPosition()
  data class Before(val anchor: TabEntity) : TabTargetPosition()
  data class After(val anchor: TabEntity) : TabTargetPosition()
  data class Replace(val anchor: TabEntity) : TabTargetPosition()
}
