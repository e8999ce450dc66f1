/*
 * Returns false only for DocumentationTooltipEntity popups and true for any other
 * EditorPopupEntity.
 */
package fleet.frontend.code.daemon

import fleet.frontend.code.documentation.DocumentationTooltipEntity
import fleet.frontend.editor.components.EditorPopupEntity

internal object DaemonActionsHideDocumentationTooltipsClosure2x1 : (EditorPopupEntity) -> Boolean {
  override fun invoke(editorPopupEntity: EditorPopupEntity): Boolean = editorPopupEntity !is DocumentationTooltipEntity
}
