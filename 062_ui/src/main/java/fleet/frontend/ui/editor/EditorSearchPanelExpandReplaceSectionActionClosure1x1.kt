/*
 * Switches a text search session into replace mode by writing REPLACE to its mode attribute
 * through the given PerformChangeScope.
 */
package fleet.frontend.ui.editor

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchSessionEntity

internal class EditorSearchPanelExpandReplaceSectionActionClosure1x1(
  private val session: TextSearchSessionEntity
) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    intentCallback.set(session, TextSearchSessionEntity.modeAttr, SearchMode.REPLACE)
  }
}
