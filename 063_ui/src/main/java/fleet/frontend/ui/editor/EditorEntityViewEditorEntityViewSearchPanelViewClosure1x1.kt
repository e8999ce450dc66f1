/*
 * Shows the editor's search panel in two scoped steps. First it remembers a cell holding a
 * TextSearchEditor built for the captured editor and keyed on that editor, so a different editor
 * gets a new one. Then a CellConsumer passes the cell's state, together with the search session,
 * to EditorSearchPanel.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionComponentEntity
import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.ElnoviaContext

internal class EditorEntityViewEditorEntityViewSearchPanelViewClosure1x1(
  private val editor: EditorEntity,
  private val searchSession: TextSearchSessionComponentEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(context, 193)
    // This same array serves as the remember key and as the values captured by the closure.
    val os = arrayOf<Any?>(editor)
    val cell = context.rememberCell(
      *os,
      block = elnovia.impl.Runtime.closure(os, { _: ElnoviaContext -> TextSearchEditor(editor, true) }) as (ElnoviaContext) -> TextSearchEditor,
    )
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 195)
    val os1 = arrayOf<Any?>(searchSession)
    context.CellConsumer(
      cell,
      elnovia.impl.Runtime.closure<@Composable (ElnoviaContext, State<TextSearchEditor>) -> Unit>(os1, { consumerContext: ElnoviaContext, textSearchSessionState: State<TextSearchEditor> ->
        elnovia.impl.Runtime.enterScope(consumerContext, 194)
        // The cast needs the session component to also be a TextSearchSessionEntity at runtime;
        // otherwise it throws ClassCastException.
        consumerContext.EditorSearchPanel(searchSession as TextSearchSessionEntity, textSearchSessionState)
        elnovia.impl.Runtime.exitScope(consumerContext)
      }),
    )
    elnovia.impl.Runtime.exitScope(context)
  }
}
