/*
 * Renders the query editor by passing editorState to simpleEditorView inside its own scope. This
 * is the same cell that the examples dropdown's handler receives.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.editor.simpleEditorView

internal class DatabaseQueryQueryEditorClosure1x1(private val editorState: StateCell<SimpleEditorState>) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 77)
    context.simpleEditorView(editorState)
    Unit
    Runtime.exitScope(context)
  }
}
