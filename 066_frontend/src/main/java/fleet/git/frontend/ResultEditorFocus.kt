/*
 * Holds two flags: current focus state and whether focus is needed.
 */
package fleet.git.frontend

internal data class ResultEditorFocus(
  val focused: Boolean,
  val needFocus: Boolean,
)
