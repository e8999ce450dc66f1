package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.discardSearch

/**
 * Clears the search: the session is discarded, which closes the search panel.
 */
internal class EditorSearchPanelCommonSearchContextActionsClosure4x1(
  private val session: TextSearchSessionEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.discardSearch(session)
  }
}
