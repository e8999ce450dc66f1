package fleet.frontend.code.daemon

import andel.text.TextRange
import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.flow.FlowCollector

/**
 * Publishes each settled visible range of the editor to the shared database.
 */
internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x2x3x1(
  private val editor: EditorEntity,
) : FlowCollector<TextRange> {
  override suspend fun emit(value: TextRange) {
    change {
      shared {
        updateVisibleTextRange(editor, value)
      }
    }
  }
}
