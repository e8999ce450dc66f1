/*
 * Watches every editor whose document has a file address and that lies under a directory carrying
 * a CodeStyleSettingsEntity, and pairs the editor, its address and its EditorConfigApi service
 * with the editor-config hashes found along its parent directories. A reactive worker collects
 * these pairs, and the helpers below either build the read-only config document and its linking
 * entities in one shared change or overwrite the text of an existing one.
 */
package fleet.workspace.plugins.editorconfig

import andel.AnchorStorage
import andel.editor.overwriteOperation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.EditorConfigApi
import fleet.api.FileAddress
import fleet.api.parents
import fleet.common.document.ChangeDocument
import fleet.common.document.DocumentEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.documentFileEntity
import fleet.common.document.EditorConfigEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.Pattern
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.kernel.sharedCascadeDelete
import fleet.kernel.shared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.mapNotNull
import fleet.util.Random
import fleet.util.UID
import fleet.util.logging.KLoggers

internal val logger by lazy { KLoggers.logger(ConfigBackendWatcherEntity::class) }
fun ContributionScope.subscribeForEditorConfigFromBackendOnDocumentCreation() {
    new(ConfigBackendWatcherEntity::class) {
        this.filePathSuffix = listOf(Pattern(*arrayOf(".idea", "codeStyleSettings.xml")))
    }
    worker("subscribe for editor config from backend") {
        collect(
            each<EditorEntity>().mapNotNull { editor ->
                val fileAddress = editor.document.documentFileEntity?.fileAddress ?: return@mapNotNull null
                // Editors outside any directory with a code-style settings entity are dropped
                // before the service lookup.
                if (!fileAddress.parents.any { directoryPath ->
                        entityOnNonUniqueAttribute(CodeStyleSettingsEntity.DirectoryAddressAttr, directoryPath) != null
                    }) return@mapNotNull null
                // Holds one entry per parent directory, in the order parents yields them; an entry
                // is null where that directory has no EditorConfigEntity or its document has no
                // file entity.
                val hashes = fileAddress.parents.map { directoryPath ->
                    val entity = entity(EditorConfigEntity.fileAddressAttr, directoryPath)
                    entity?.editorConfigDocument?.documentFileEntity?.hashToOverwrite
                }.toList()
                val service = singleService(EditorConfigApi, editor) ?: return@mapNotNull null
                // The hashes are part of the emitted value, so a changed hash along the path
                // yields a new value.
                Triple(editor, fileAddress, service) to hashes
            },
            BackendEditorConfigListenerSubscribeForEditorConfigFromBackendOnDocumentCreationClosure2x2()
        )
    }
}

/**
 * Links three entities: a read-only document holding the text, an EditorConfigEntity pointing at
 * it and the address, and a BackendEditorConfig joining the service provider, that entity and the
 * editor's document.
 */
internal fun ChangeScope.createBackendEditorConfig(newEditorConfig: String, fileAddress: FileAddress, service: Service<EditorConfigApi>, editorConfigMergeDocumentEntity: DocumentEntity) {
    shared {
        val documentEntity = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.fromString(newEditorConfig)
            it[DocumentEntity.writableAttr] = false
            it[DocumentEntity.editLogAttr] = createEmptyEditLog()
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        sharedCascadeDelete(service.provider, documentEntity)
        val editorConfigEntity = new(EditorConfigEntity) {
            it[EditorConfigEntity.editorConfigDocumentAttr] = documentEntity
            it[EditorConfigEntity.fileAddressAttr] = fileAddress
        }
        withDefaultPart(2) {
            new(BackendEditorConfig) {
                it[BackendEditorConfig.backendServiceAttr] = service.provider
                it[BackendEditorConfig.editorConfigAttr] = editorConfigEntity
                it[BackendEditorConfig.documentAttr] = editorConfigMergeDocumentEntity
            }
        }
    }
}
internal fun ChangeScope.updateText(it: BackendEditorConfig, newEditorConfig: String) {
    // Builds an operation that replaces the whole stored text with the new string, then applies it
    // as a ChangeDocument with a fresh random UID and random long.
    val operation = overwriteOperation(it.editorConfig.editorConfigDocument.text, newEditorConfig)
    mutate(ChangeDocument(it.editorConfig.editorConfigDocument.eid, UID.random(), operation, Random.nextLong()))
}
