/*
 * Button action that switches a text search session between find and replace mode inside a
 * database change.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchSessionEntity

internal class EditorSearchPanelToggleReplaceButtonClosure1x1x1(
  private val session: TextSearchSessionEntity,
) : (ChangeScope) -> Unit {

  override fun invoke(changeAsync: ChangeScope) {
    if (session.exists()) {
      // The when covers both modes, so each press swaps FIND and REPLACE; a session that no longer
      // exists is skipped.
      session.mode = when (session.mode) {
        SearchMode.FIND -> SearchMode.REPLACE
        SearchMode.REPLACE -> SearchMode.FIND
      }
    }
  }
}
