/*
 * Suspending click handler for stack-trace markup in a terminal document. Inside withEntities for
 * the required editor, it looks up the legacy markup whose debugName equals stacktraceName. If
 * that markup has intervals, it rebases the captured target offset onto the editor model's
 * document and takes the text line at that offset. It then passes these, together with a constant
 * null popup state and the plugin scope, to onClick.
 */
package fleet.frontend.run.impl.terminal

import andel.CapturedOffset
import andel.rebase
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import fleet.frontend.run.impl.terminal.view.onClick
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup

internal class TerminalMarkupCommonTerminalMarkupProducersClosure5x1x1x1(
  private val callback: PerformScope,
  private val editor: Requirement<EditorEntity>,
  private val document: DocumentEntity,
  private val targetOffset: Requirement<CapturedOffset>,
  private val editorModel: Requirement<EditorModel>,
  private val pluginScope: PluginScope,
  private val stacktraceName: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withEntities(callback.getValue(editor)) {
      // A document can have several legacy markups. find returns the first one that matches, or
      // null if none does.
      val markup = lookup(LegacyDocumentMarkupEntity::document, document).find {
        it.debugName == stacktraceName
      }

      val stackTraceIntervals = markup?.intervals
      // If no markup matches, or the markup has no intervals, the click does nothing.
      if (stackTraceIntervals != null) {
        val terminalMarkupPopupState: StateCell<EditorPopup?> = StateCell.Constant(null)
        // The captured offset is rebased onto the editor model's current document before it
        // indexes into the document text.
        val offsetAsOfStart = callback.getValue(targetOffset).rebase(callback.getValue(editorModel).editor.document)
        val textLine = document.text.view().textLineAtOffset(offsetAsOfStart.toInt())
        onClick(stackTraceIntervals, terminalMarkupPopupState, offsetAsOfStart, textLine, pluginScope)
      }
    }
  }
}
