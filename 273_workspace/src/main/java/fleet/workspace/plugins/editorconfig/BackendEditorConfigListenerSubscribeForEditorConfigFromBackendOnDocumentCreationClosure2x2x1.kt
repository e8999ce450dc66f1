/*
 * Runs with values captured at construction: a non-null text is written into the
 * BackendEditorConfig found through the editor's document, and the entity chain is built if it is
 * missing, while a null text removes only the config document.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.EditorConfigApi
import fleet.api.FileAddress
import fleet.common.document.EditorConfigEntity
import fleet.common.document.EditorEntity
import fleet.common.topology.Service

// Creates or updates the backend editor config of the editor's document, or deletes it when there is none.
internal class BackendEditorConfigListenerSubscribeForEditorConfigFromBackendOnDocumentCreationClosure2x2x1(
    private val newEditorConfig: String?,
    private val editorEntity: EditorEntity,
    private val fileAddress: FileAddress,
    private val service: Service<EditorConfigApi>,
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        if (newEditorConfig != null) {
            // Looks up by the same document that createBackendEditorConfig stores as documentAttr.
            val existingEditorConfig = entity(BackendEditorConfig.documentAttr, editorEntity.document)
            if (existingEditorConfig == null) {
                change.createBackendEditorConfig(newEditorConfig, fileAddress, service, editorEntity.document)
            } else {
                // An existing entry is reused rather than rebuilt.
                change.set(existingEditorConfig.editorConfig, EditorConfigEntity.fileAddressAttr, fileAddress)
                change.updateText(existingEditorConfig, newEditorConfig)
            }
        } else {
            // The BackendEditorConfig and EditorConfigEntity are not deleted here.
            entity(BackendEditorConfig.documentAttr, editorEntity.document)
                ?.editorConfig
                ?.editorConfigDocument
                ?.let { change.delete(it) }
        }
    }
}
