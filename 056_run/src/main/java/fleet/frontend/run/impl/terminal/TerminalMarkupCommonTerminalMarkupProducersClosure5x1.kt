/*
 * Runs as a presenter-scope hook for terminal markup. It reads the editor's document and checks
 * whether any stack-trace entity refers to that document through its document attribute. Only when
 * one does, it registers a callback that launches a coroutine running the nested closure with the
 * editor, document, target offset, editor model, plugin scope and stacktrace name.
 */
package fleet.frontend.run.impl.terminal

import andel.CapturedOffset
import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class TerminalMarkupCommonTerminalMarkupProducersClosure5x1(
  private val editor: Requirement<EditorEntity>,
  private val targetOffset: Requirement<CapturedOffset>,
  private val editorModel: Requirement<EditorModel>,
  private val pluginScope: PluginScope,
  private val stacktraceName: String
) : (PresenterScope) -> Unit {

  override operator fun invoke(presenterScope: PresenterScope) {
    val document = presenterScope.getValue(editor).document
    val hasStacktraceEntity =
      entities(WithStackTraceEntity.documentAttr, document).isNotEmpty()

    // The check runs once per invocation, so a document with no such entity at that moment gets no
    // callback.
    if (hasStacktraceEntity) {
      presenterScope.callback {
        coroutineScope.launch(
          block = TerminalMarkupCommonTerminalMarkupProducersClosure5x1x1x1(
            this,
            editor,
            document,
            targetOffset,
            editorModel,
            pluginScope,
            stacktraceName))
      }
    }
  }
}
