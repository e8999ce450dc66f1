/*
 * Keeps backend-provided editor config attached to open documents. A file watcher on
 * `.idea/codeStyleSettings.xml` adds or removes a `CodeStyleSettingsEntity` for the directory that
 * holds `.idea`. A worker reacts to each editor that `editorEntityMapping` accepts and asks that
 * editor's service for the config text. In one change it then either builds a shared read-only
 * config document or overwrites the text of the config already linked to the document.
 */
package fleet.workspace.plugins.editorconfig

import andel.AnchorStorage
import andel.editor.overwriteOperation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.EditorConfigApi
import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.ChangeDocument
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorConfigEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.fs.FsWatcherCallback
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.Pattern
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.mapNotNull
import fleet.kernel.sharedCascadeDelete
import fleet.kernel.shared
import fleet.rpc.client.durable
import fleet.util.Random
import fleet.util.UID
import fleet.util.logging.logger

private val logger by lazy { logger {} }

fun ContributionScope.subscribeForEditorConfigFromBackendOnDocumentCreation() {
  new(FsWatcherEntity) {
    it[FsWatcherEntity.filePathSuffixAttr] = listOf(Pattern(".idea", "codeStyleSettings.xml"))
    it[FsWatcherEntity.callbackAttr] = object : FsWatcherCallback {
      override suspend fun onFileDirty(fileAddress: FileAddress, deleted: Boolean) {
        // The watched file is `<dir>/.idea/codeStyleSettings.xml`, so two `parent()` calls give
        // `<dir>`; for example, `/p/.idea/codeStyleSettings.xml` yields `/p`.
        val editorConfigDirectory = fileAddress.parent()?.parent()
        if (editorConfigDirectory == null) {
          logger.error { "Cannot find a parent directory $fileAddress" }
          return
        }
        change {
          when (deleted) {
            // On deletion, only an existing entity is removed, and a missing one is ignored.
            true -> entityOnNonUniqueAttribute(CodeStyleSettingsEntity.directoryAddressAttr, editorConfigDirectory)?.let {
              delete(it)
            }
            // The elvis operator reuses an existing entity, so repeated dirty events for one
            // directory do not add duplicates.
            false -> entityOnNonUniqueAttribute(CodeStyleSettingsEntity.directoryAddressAttr, editorConfigDirectory) ?: new(CodeStyleSettingsEntity) {
              it[CodeStyleSettingsEntity.directoryAddressAttr] = editorConfigDirectory
            }
          }
        }
      }
    }
  }
  worker("subscribe for editor config from backend") {
    // The mapping result is destructured for its first component, which in turn splits into
    // editor, file address and service.
    mapNotNull(each(EditorEntity)) { editorEntity -> editorEntityMapping(editorEntity) }.collect { (editorInfo) ->
      val (editor, fileAddress, service) = editorInfo
      // The config text is fetched before the change block opens, so the transaction only writes
      // entities.
      val newEditorConfig = durable { service.newEditorConfig(editor) }
      change {
        // reuse the existing backend config of the document if there is one
        val backendEditorConfig = entityOnNonUniqueAttribute(BackendEditorConfig.documentAttr, editor.document)
        if (backendEditorConfig == null) {
          createBackendEditorConfig(newEditorConfig, fileAddress, service, editor.document)
        }
        else {
          updateText(backendEditorConfig, newEditorConfig)
        }
      }
    }
  }
}

/**
 * The new config document is created non-writable, with an empty edit log and empty anchor
 * storage.
 */
private fun ChangeScope.createBackendEditorConfig(newEditorConfig: String,
                                                  fileAddress: FileAddress,
                                                  service: Service<EditorConfigApi>,
                                                  documentEntity: DocumentEntity) {
  shared {
    val editorConfigDocumentEntity = new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.fromString(newEditorConfig)
      it[DocumentEntity.writableAttr] = false
      it[DocumentEntity.editLogAttr] = createEmptyEditLog()
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
    // This ties the config document's deletion to `service.provider`.
    sharedCascadeDelete(service.provider, editorConfigDocumentEntity)

    val editorConfigEntity = new(EditorConfigEntity) {
      it[EditorConfigEntity.editorConfigDocumentAttr] = editorConfigDocumentEntity
      it[EditorConfigEntity.fileAddressAttr] = fileAddress
    }
    withDefaultPart(2) { backendEditorConfigPart(service, editorConfigEntity, documentEntity) }
  }
}

/**
 * Instead of assigning `textAttr` as creation does, this computes an overwrite from the current
 * text to the new text. It then applies that overwrite as a `ChangeDocument` with a fresh random
 * UID and seed.
 */
private fun ChangeScope.updateText(backendEditorConfig: BackendEditorConfig, newEditorConfig: String) {
  val op = overwriteOperation(backendEditorConfig.editorConfig.editorConfigDocument.text, newEditorConfig)
  mutate(ChangeDocument(backendEditorConfig.editorConfig.editorConfigDocument.eid, UID.random(), op, Random.nextLong()))
}
