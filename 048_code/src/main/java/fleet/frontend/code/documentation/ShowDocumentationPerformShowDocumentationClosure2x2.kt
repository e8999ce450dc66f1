/*
 * Applied to a ChangeScope, puts a "No documentation" notification in the stored editor at the
 * stored offset.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.showEditorNotification

internal class ShowDocumentationPerformShowDocumentationClosure2x2(val editor: EditorEntity, val offset: Long) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) = change.showEditorNotification(editor, offset, null, "No documentation")
}
