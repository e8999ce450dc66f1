/*
 * Handles edits to the search field inside a database change. It stores the new input on the
 * session and, when the text differs from the current query, re-runs the search with an updated
 * query.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.researchAll
import elnovia.model.components.TextInputData

internal class EditorSearchPanelSearchTextInputSearchTextInputClosure1x2(
  private val session: TextSearchSessionEntity,
  private val editor: State<TextSearchEditor>,
) : (ChangeScope, TextInputData) -> Unit {

  override fun invoke(changeScope: ChangeScope, newValue: TextInputData) {
    // If the session was removed before the edit arrives, nothing is written.
    if (session.exists()) {
      session.findInputData = newValue
      val curQuery = session.query
      // Re-run the search only when the query text actually changed
      if (curQuery.text != session.findInputData.content) {
        // The case, word and regex flags are kept, and order is raised by one; for example, order
        // 4 becomes 5.
        val newQuery = TextSearchQuery(session.findInputData.content, curQuery.caseSensitive, curQuery.words,
                                       curQuery.regex, curQuery.order + 1)
        changeScope.researchAll(session, editor.value, newQuery, true)
      }
    }
  }
}
