/*
 * Opens the all-fixes popup as a function of a change scope. It first closes every popup of the
 * captured editor and logs at debug level. It then builds the popup entity from the captured
 * editor, fixes, point and offset.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.closeAllPopups

internal class DocumentationViewAllFixesClosure2x1(
  val editor: EditorEntity,
  val fixes: SnapshotStateList<DaemonFix>,
  val point: DpOffset,
  val offset: Long,
) : Function1<ChangeScope, AltEnterPopupEntity> {


  override fun invoke(change: ChangeScope): AltEnterPopupEntity {
    // This runs before the new popup is created, so the editor's existing popups are gone first.
    change.closeAllPopups(editor)
    DocumentationView.logger.debug {
      "Creating altEnterEntity for all fixes via shortcut"
    }
    return change.allFixesPopupEntity(
      editor = editor,
      fixes = fixes,
      point = point,
      offset = offset,
    )
  }

}
