/*
 * Flips a text search session between find and replace mode in the given change scope, skipping
 * the write if the entity no longer exists.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchSessionEntity

internal class EditorSearchPanelToggleReplaceButtonClosure1x1x1(
  private val session: TextSearchSessionEntity
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (session.exists()) {
      changeScope.set(
          session,
          TextSearchSessionEntity.modeAttr,
          when (session.mode) {
            SearchMode.FIND -> SearchMode.REPLACE
            SearchMode.REPLACE -> SearchMode.FIND
          }
      )
    }
  }
}
