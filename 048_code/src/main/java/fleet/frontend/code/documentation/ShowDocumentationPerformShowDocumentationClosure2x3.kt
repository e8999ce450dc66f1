/*
 * Applied to a ChangeScope, opens the documentation popup at the stored editor offset with the
 * text, which may be null, and the tooltip messages.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

internal class ShowDocumentationPerformShowDocumentationClosure2x3(val editor: EditorEntity, val offset: Long, val documentation: String?, val messages: List<DaemonTooltipData>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) = change.showDocumentationPopup(editor, offset, documentation, messages)
}
