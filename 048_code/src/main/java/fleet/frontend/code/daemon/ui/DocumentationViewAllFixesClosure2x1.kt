/*
 * Builds the popup that lists every fix inside a change. It first calls closeAllPopups for the
 * editor, then logs at debug level. It returns the entity that allFixesPopupEntity makes from the
 * stored editor, fixes, optional point and offset.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.closeAllPopups

internal class DocumentationViewAllFixesClosure2x1(
  private val editor: EditorEntity,
  private val fixes: List<DaemonFix>,
  private val point: DpOffset?,
  private val offset: Long
) : (ChangeScope) -> AltEnterPopupEntity {
  override fun invoke(change: ChangeScope): AltEnterPopupEntity {
    // Runs before creation, so the editor's existing popups are closed in the same change that
    // adds the new one.
    change.closeAllPopups(editor)
    DocumentationView.logger.debug { "Creating altEnterEntity for all fixes via shortcut" }
    return change.allFixesPopupEntity(editor = editor, fixes = fixes, point = point, offset = offset)
  }
}
