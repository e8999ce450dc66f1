package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.kernel.shared

/**
 * Publishes the editor's primary caret selection to the shared database.
 */
internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x3x2x1(
  private val editor: EditorEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      updateSelection(editor)
    }
  }
}
