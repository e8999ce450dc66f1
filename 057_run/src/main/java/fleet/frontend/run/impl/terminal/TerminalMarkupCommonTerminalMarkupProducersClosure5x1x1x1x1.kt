/*
 * Runs as a suspendable callback that finds this document's markup entity with the given debug
 * name, resolves the captured target offset against the editor's document, and passes that
 * markup's intervals, the resolved offset and the text line containing it to onClick.
 */
package fleet.frontend.run.impl.terminal

import andel.CapturedOffset
import andel.rebase
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.lookup

import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.run.impl.terminal.view.onClick
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

// Opens the terminal markup popup for the markup named stacktraceName at the target offset.
internal class TerminalMarkupCommonTerminalMarkupProducersClosure5x1x1x1x1(
  private val document: DocumentEntity,
  private val thisCallback: PerformScope,
  private val targetOffset: Requirement<CapturedOffset>,
  private val editorModel: Requirement<EditorModel>,
  private val pluginScope: PluginScope,
  private val stacktraceName: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only the first markup entity whose debugName matches is used; if none matches or its
    // intervals are null, the callback returns before either requirement is read.
    val intervals = lookup(DocumentMarkupEntity::document, document).firstOrNull {
      it.debugName == stacktraceName
    }?.intervals ?: return

    val offset = thisCallback.getValue(targetOffset)

    val editor = thisCallback.getValue(editorModel).editor

    // The rebased offset, not the captured one, is used both to find the line and as onClick's
    // offset argument.
    val rebasedOffset = offset.rebase(editor.document)

    // The line is read from the entity's text rather than the editor's, at the rebased offset
    // narrowed to Int.
    val textLine = document.text.view().textLineAtOffset(rebasedOffset.toInt())

    onClick(intervals, StateCell.Constant(null), rebasedOffset, textLine, pluginScope)
  }
}
