package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.createEditor
import fleet.frontend.user.currentUser

internal class AiChatInputRenderCodeSnippetEditorClosure1x1(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // The document may have been deleted before this change runs, so it is checked first.
    if (document.exists()) {
      // Only create an editor when the current user has none for this document yet
      if (document.editors.none { it.user == currentUser() }) {
        // Passing an empty list creates the editor with no extra arguments beyond the document.
        changeAsync.createEditor(document, emptyList())
      }
    }
  }
}
