package fleet.plugins.devkit.frontend

import andel.text.TextRange
import fleet.frontend.actions.editorEntity
import fleet.frontend.editor.syntaxEditorData
import kotlinx.coroutines.CoroutineScope
import elnovia.Bindings
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.withoutElnovia

// Prints the highlighting markup intervals that contain the primary caret.
internal object InternalActionsInternalActionsClosure15 : (CoroutineScope, ActionContext) -> Propagate {
    override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
        // Fails with an exception when the action runs without an editor entity in its context.
        val editor = actionContext.editorEntity!!
        // The highlighter is read outside elnovia with empty bindings, and the cast fixes its state
        // type to Any so that init and highlightRange can share it.
        val syntaxHighlighter = withoutElnovia(Bindings.Empty) {
            syntaxEditorData(editor).closedSyntaxHighlighter as ClosedSyntaxHighlighter<Any>
        }
        val highlighterState = syntaxHighlighter.init()

        val model = actionContext[CommonDataKeys.editorModel]!!
        val offset = model.editor.multiCaret.primaryCaret.offset

        val text = editor.document.text.view()
        // Highlighting runs only from 0 up to the caret, and the filter keeps intervals whose
        // closed range holds the caret, so one that ends exactly at the caret still counts.
        val markup = syntaxHighlighter.highlightRange(highlighterState, text, TextRange(0, offset.toInt())).first
            .filter { offset in it.from..it.to }
        println(markup.joinToString("\n"))

        // STOP keeps any other handler from running this action.
        return Propagate.STOP
    }
}
