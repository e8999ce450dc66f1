/*
 * Follows a link in the terminal output. When performed, it launches a coroutine on the perform
 * scope. The coroutine resolves the captured target offset against the editor's current document.
 * It then passes that offset and its text line to onClick, together with the markup intervals, the
 * popup state cell and the plugin scope.
 */
package fleet.frontend.run.impl.terminal.view

import andel.CapturedOffset
import andel.intervals.IntervalsQuery
import andel.rebase
import andel.text.textLineAtOffset
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup

internal class FollowLinkAction(
  private val targetOffset: Requirement<CapturedOffset>,
  private val editorModel: Requirement<EditorModel>,
  private val intervals: IntervalsQuery<Long, MarkupData>,
  private val terminalMarkupPopupState: StateCell<EditorPopup?>,
  private val pluginScope: PluginScope
) : (PerformScope) -> Unit {

  override fun invoke(callback: PerformScope) {
    callback.coroutineScope.launch {
      // The captured offset is rebased onto the same document that the line lookup below reads.
      // This keeps the offset and the line in agreement.
      val offsetAsOfStart = callback.getValue(targetOffset).rebase(callback.getValue(editorModel).editor.document)

      onClick(
        intervals = intervals,
        terminalMarkupPopupState = terminalMarkupPopupState,
        offset = offsetAsOfStart,
        textLine = callback.getValue(editorModel).editor.document.text.view().textLineAtOffset(offsetAsOfStart.toInt()),
        pluginScope = pluginScope
      )
    }
  }

}
