/*
 * Change-scope callback that deletes the editor's generate-documentation inlay entity, if there is
 * one. It does nothing once the editor entity no longer exists, because the lookup reads that
 * editor's document.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity

internal class GenerateDocumentationInlayRegisterGenerateDocumentationInlaysClosure1x1x1x1(private val editor: EditorEntity) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        if (editor.exists()) {
            editor.findGenerateDocumentationInlay()?.let {
                scope.delete(it)
            }
        }
    }
}
