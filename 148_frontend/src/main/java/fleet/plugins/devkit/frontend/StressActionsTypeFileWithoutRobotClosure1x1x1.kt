package fleet.plugins.devkit.frontend

import andel.editor.Document
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.ui.components.editor.EditorModel

/**
 * Types the expected text into the document from the start offset, line by line.
 */
internal class StressActionsTypeFileWithoutRobotClosure1x1x1(
  private val startOffset: Long,
  private val document: Document,
  private val text: String,
  private val actionContext: ActionContext,
  private val model: EditorModel,
  private val textAsLines: List<String>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    typeTextFromOffset(startOffset, document, text, actionContext, model, textAsLines)
  }
}
