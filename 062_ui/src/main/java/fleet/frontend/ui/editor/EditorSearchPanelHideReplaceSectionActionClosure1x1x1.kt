/*
 * Puts a text search session back into find mode by writing FIND to its mode attribute within the
 * supplied change scope.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchSessionEntity

internal class EditorSearchPanelHideReplaceSectionActionClosure1x1x1(
  private val session: TextSearchSessionEntity
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(session, TextSearchSessionEntity.modeAttr, SearchMode.FIND)
  }
}
