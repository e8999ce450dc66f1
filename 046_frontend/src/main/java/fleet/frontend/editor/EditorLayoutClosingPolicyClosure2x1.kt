package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.isScratch
import fleet.common.document.maybeShared

// Deletes the editor layout; a scratch document is deleted along with it,
// otherwise the editor is first edited against the document's file entity
internal class EditorLayoutClosingPolicyClosure2x1(private val editorLayout: EditorLayoutEntity, private val document: DocumentEntity) : (ChangeScope) -> Unit {

    override operator fun invoke(change: ChangeScope) {
        // Runs inside a change that may come after the layout was already removed, so an entity
        // deleted elsewhere is left untouched.
        if (editorLayout.exists()) {
            if (document.isScratch) {
                change.delete(editorLayout)
                // The scratch document goes together with its layout; maybeShared applies the
                // deletion in shared scope when the document is shared.
                change.maybeShared(document, EditorLayoutClosingPolicyClosure2x1x1(document))
            }
            else {
                // The editor is edited only while the document still exists and has a file entity;
                // the layout is deleted in either case.
                if (document.exists()) {
                    document.documentFileEntity?.also {
                        editorLayout.editor.edit(change, action = EditorLayoutClosingPolicyClosure2x1x2(it))
                    }
                }

                // Deleted after the edit, since the edit reaches the editor through this layout.
                change.delete(editorLayout)
            }
        }
    }
}
