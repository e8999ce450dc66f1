/*
 * Debug action that re-runs the editor's syntax highlighter from the start of the document to the
 * primary caret and prints each markup interval that covers the caret offset. It force-unwraps the
 * editor entity and the editor model, so it fails if the action context lacks either of them.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import andel.text.TextRange
import fleet.frontend.actions.editorEntity
import fleet.frontend.editor.syntaxEditorData
import kotlinx.coroutines.CoroutineScope
import elnovia.Bindings
import elnovia.withoutElnovia
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.components.editor.ClosedSyntaxHighlighter

// Prints the syntax markup intervals that contain the primary caret
internal object InternalActionsInternalActionsClosure15 : @Composable (CoroutineScope, ActionContext) -> Propagate {
  @Composable override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
    val editor = actionContext.editorEntity!!
    val highlighter = withoutElnovia(Bindings.empty) {
      // The unchecked cast to ClosedSyntaxHighlighter<Any> lets the state from init() be passed to
      // highlightRange without a concrete type parameter.
      syntaxEditorData(editor).closedSyntaxHighlighter as ClosedSyntaxHighlighter<Any>
    }
    val highlighterState = highlighter.init()
    val editorModel = actionContext[CommonDataKeys.editorModel]!!
    val offset = editorModel.editor.multiCaret.primaryCaret.offset
    // Only the range 0..offset is highlighted, and .first takes the markup list from the returned
    // pair.
    val markup = highlighter
      .highlightRange(highlighterState, editor.document.text.view(), TextRange(0, offset.toInt()))
      .first
      .filter { it.from <= offset && offset <= it.to }
    println(markup.joinToString("\n"))
    return Propagate.STOP
  }
}
