/*
 * Holds a diff editor's markup, interline and widget intervals, each keyed by Long positions.
 */
package fleet.git.frontend

import andel.intervals.Intervals
import elnovia.model.components.editor.MarkupData

data class DiffEditorMarkupState(
  val markup: Intervals<Long, MarkupData>,
  val interlines: Intervals<Long, Int>,
  val widgets: Intervals<Long, Int>,
)
