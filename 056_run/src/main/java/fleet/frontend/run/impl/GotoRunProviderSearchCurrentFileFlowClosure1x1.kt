/*
 * Finds the document of the last-used editor, if that editor is visible. It returns the document
 * with its timestamp and whether every status of its project roots is terminal, or null when there
 * is no such document. The editor is taken from the provider's action context first, then from the
 * editor view shown last.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.entities
import fleet.api.isTerminal
import fleet.common.document.DocumentEntity
import fleet.common.document.getTimestamp
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.services.getProjectRoots
import fleet.frontend.actions.getLastEditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId

internal class GotoRunProviderSearchCurrentFileFlowClosure1x1(private val provider: GotoRunProvider) : () -> Triple<DocumentEntity, Long, Boolean>? {
  override fun invoke(): Triple<DocumentEntity, Long, Boolean>? {
    val lastEditorEntity = provider.actionContext.getLastEditorEntity()
                           ?: (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.editor
    // If the editor is hidden, it counts as having no document, so the method returns null.
    val document = lastEditorEntity
                     ?.takeIf { it.visible }
                     ?.document
    if (document == null) {
      return null
    }

    // true when every status of the document's project roots is terminal
    val projectRootStatuses = document.getProjectRoots().flatMap { root -> SharedProjectRootStatusEntity.rootAttr.entities(root) }
    // all() on an empty list is true, so a document with no roots or no status entities counts as
    // terminal.
    val areProjectRootsInTerminalStatus = projectRootStatuses.all { it.status.isTerminal() }

    return Triple(document, document.getTimestamp(), areProjectRootsInTerminalStatus)
  }
}
