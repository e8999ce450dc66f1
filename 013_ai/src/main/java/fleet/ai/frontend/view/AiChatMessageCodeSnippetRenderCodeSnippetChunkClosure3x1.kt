/*
 * Runs inside a database change and makes sure the current user has an editor for the document
 * that sits in no tab group, creating one only when none is found.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.tabGroup
import fleet.frontend.user.currentUser

internal class AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure3x1(
  private val document: DocumentEntity
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      if (document.exists()) {
        // create an editor for the current user unless one outside every tab group already exists
        if (document.editors.none { it.user == currentUser() && (it.layout?.ownerTab() as TabEntity?)?.tabGroup == null }) {
          createEditor(document, emptyList())
        }
      }
    }
  }
}
