/*
 * Creates, inside one database change, the entity behind a vector drawable split view for a given
 * address and wrapped editor view. It makes the new entity and upserts two split-mode records
 * keyed by the file address, choosing defaults from whether the editor's document is writable.
 * When an editor layout is present, it also turns off two of that layout's rendering flags and
 * links the layout's tab to the new entity.
 */
package fleet.mercury.frontend.android

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorTabRelationEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.components.PreviewSplitMode
import fleet.frontend.ui.components.PreviewSplitModeEntity
import fleet.frontend.ui.components.PreviewSplitModeInPreviewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.kernel.Durable

internal class VectorDrawableSplitViewVectorDrawableViewSplitViewClosure2x3x1x1(
    private val editor: EditorLayoutEntity?,
    private val location: VectorDrawableSplitViewLocation,
    private val editorView: ViewEntity<EditorLocation>
) : (ChangeScope) -> VectorDrawableSplitViewEntity {
    override fun invoke(changeScope: ChangeScope): VectorDrawableSplitViewEntity {
        val previewEntity = changeScope.new(VectorDrawableSplitViewEntity) {
            it.set(VectorDrawableSplitViewEntity.addressAttr, location.address)
            it.set(SplitViewEntity.editorViewAttr, editorView)
            // Keyed by file address, so a second call for the same address reuses the record and
            // overwrites its mode and selection.
            it.set(SplitViewEntity.splitModeEntityAttr, changeScope.upsert(PreviewSplitModeEntity, PreviewSplitModeEntity.fileAddressAttr, location.address) {
                // Writable document gives SplitRight; a read-only document, or a null editor or
                // document, gives PreviewOnly.
                it.set(PreviewSplitModeEntity.previewSplitModeAttr, if (editor?.document?.writable == true) PreviewSplitMode.SplitRight else PreviewSplitMode.PreviewOnly)
                it.set(PreviewSplitModeEntity.selectedAttr, true)
                it.set(Durable.storageKeyAttr, frontendDbStorageKey)
            })
            it.set(SplitViewEntity.splitModeInPreviewEntityAttr, changeScope.upsert(PreviewSplitModeInPreviewEntity, PreviewSplitModeInPreviewEntity.fileAddressAttr, location.address) {
                it.set(PreviewSplitModeInPreviewEntity.previewSplitModeAttr, PreviewSplitMode.PreviewOnly)
                // Selected only for a read-only document; a null editor or document yields false.
                it.set(PreviewSplitModeInPreviewEntity.selectedAttr, editor?.document?.let { doc -> !doc.writable } ?: false)
                it.set(Durable.storageKeyAttr, frontendDbStorageKey)
            })
        }
        // With a null editor, the settings and tab relation steps are skipped and only the split
        // view entity is created.
        if (editor != null) {
            // Hide file status and lock indicators in the editor shown inside the split view
            changeScope.set(
                editor,
                EditorLayoutEntity.editorSettingsAttr,
                editor.editorSettings
                    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileStatus), false)
                    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileIsLocked), false)
            )
            // One tab relation per editor layout; an existing one has its owner repointed to the
            // new entity.
            changeScope.upsert(EditorTabRelationEntity, EditorTabRelationEntity.editorLayoutAttr, editor) {
                it.set(EditorTabRelationEntity.ownerEntityAttr, previewEntity)
            }
        }
        return previewEntity
    }
}
