/*
 * Bundles what one side of a diff view needs: editor data and model, line ending, and an optional
 * gutter extender and context actions.
 */
package fleet.diff.frontend

import andel.text.LineEnding

import fleet.frontend.ui.editor.GutterExtenderProvider

import elnovia.model.Action
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

data class DiffSideEditor(
  val data: EditorData,
  val model: EditorModel,
  val lineEnding: LineEnding?,
  val gutterExtender: GutterExtenderProvider? = null,
  val contextActions: List<Action> = emptyList(),
)
