/*
 * A function object that returns true only when the given editor entity isShared.
 */
package fleet.frontend.code.daemon

import fleet.common.document.EditorEntity
import fleet.kernel.isShared

internal object DocumentDaemonEntityPublishDaemonSettingsClosure2x2x1 : (EditorEntity) -> Boolean {
  override fun invoke(editor: EditorEntity): Boolean = editor.isShared()
}
