/*
 * Keeps .editorconfig files available as documents with an EditorConfigEntity attached. Files
 * matching the .editorconfig pattern are tracked through watchConfig, while those in the ancestor
 * directories of each workspace root are opened and closed as they appear and disappear. Both
 * paths share editorConfigFactory, which either reuses a document's existing config entity and
 * re-points its address, or creates a new one. createEditorConfigWatcher registers the watcher and
 * starts a worker that runs watchParentConfigs.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import fleet.api.child
import fleet.api.parent
import fleet.api.parents
import fleet.common.DocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorConfigEntity
import fleet.common.document.OpenCloseTextDocumentRequest
import fleet.common.document.documentFileEntity
import fleet.common.document.openTextDocuments
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fileExistenceFlow
import fleet.common.fs.watchConfig
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Reuses the config entity of a document, pointing it at the document's directory, or creates one.
private val editorConfigFactory: ChangeScope.(DocumentEntity) -> Entity =
  { document ->
    shared {

      (entity(EditorConfigEntity.editorConfigDocumentAttr, document) as EditorConfigEntity?)?.also { existing ->
        existing[EditorConfigEntity.fileAddressAttr] =
          requireNotNull(document.documentFileEntity?.fileAddress?.parent())
      }
      ?: EditorConfigEntity.new {
        // Linking the entity to its document lets a later call find it by editorConfigDocumentAttr
        // and reuse it instead of creating a duplicate.
        it[EditorConfigEntity.editorConfigDocumentAttr] = document

        // The stored address is the file's parent directory, not the file itself. This fails if
        // the document has no file entity or address.
        val dirAddress = requireNotNull(document.documentFileEntity?.fileAddress?.parent())
        it[EditorConfigEntity.fileAddressAttr] = dirAddress
      }
    }
  }

fun ContributionScope.createEditorConfigWatcher() {
  watchConfig(patterns = listOf(Pattern(".editorconfig")),
              entityFactory = editorConfigFactory)

  worker("watch external editorconfigs") {
    watchParentConfigs()
  }
}


// Opens the .editorconfig of every ancestor directory of each workspace root while that file exists.
private suspend fun watchParentConfigs() {
  launchOnEachEntity(SharedWorkspaceRootEntity) { root ->
    root.dirAddress.parents.forEach { directory ->
      val editorConfigFile = directory.child(".editorconfig")
      // Each ancestor directory gets its own coroutine, so its file is watched independently of
      // the others.
      launch {
        val api = DocumentService.workspaceDocumentService()
        // Each true from the existence flow opens the file as a document and each false closes it,
        // so the document exists only while the file does.
        api.openTextDocuments(
          openCloseDocumentEvents =
            fileExistenceFlow(editorConfigFile).map { exists ->
              if (exists) OpenCloseTextDocumentRequest.Open(editorConfigFile)
              else OpenCloseTextDocumentRequest.Close(editorConfigFile)
            },
          entityFactory = editorConfigFactory
        )
      }
    }
  }
}
