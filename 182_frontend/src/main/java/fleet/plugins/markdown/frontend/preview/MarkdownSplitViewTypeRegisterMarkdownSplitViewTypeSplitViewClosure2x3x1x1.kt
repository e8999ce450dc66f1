/*
 * Builds a Markdown split view entity inside one database change and hooks the given editor layout
 * up to it. The split view takes its split-mode records from rows already stored for the file's
 * address, or writes new durable ones when none exist, so a mode stays tied to the file. After the
 * entity exists, a non-null editor has its settings adjusted and its tab relation pointed at the
 * new view.
 */
package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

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

/**
 * The editor is nullable, so both the writable-based defaults and the editor changes after
 * creation may be skipped.
 */
internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeSplitViewClosure2x3x1x1(private val editor: EditorLayoutEntity?, private val location: MarkdownSplitViewLocation, private val editorView: ViewEntity<EditorLocation>) :
  (ChangeScope) -> MarkdownSplitViewEntity {
  override fun invoke(change: ChangeScope): MarkdownSplitViewEntity {
    return change.new(MarkdownSplitViewEntity) {
      it[MarkdownSplitViewEntity.addressAttr] = location.address
      it[SplitViewEntity.editorViewAttr] = editorView
      it[MarkdownSplitViewEntity.previewAttr] = null
      // An existing record for this address wins, so the defaults below apply only when the
      // address has no record yet.
      it[SplitViewEntity.splitModeEntityAttr] = entity(PreviewSplitModeEntity.fileAddressAttr, location.address)
                                ?: change.new(PreviewSplitModeEntity) { f ->
                                  f[PreviewSplitModeEntity.fileAddressAttr] = location.address
                                  // A known-writable document opens split to the right; a
                                  // read-only document, or a null editor or document, opens as
                                  // preview only.
                                  f[PreviewSplitModeEntity.previewSplitModeAttr] = if (editor?.document?.writable == true) PreviewSplitMode.SplitRight else PreviewSplitMode.PreviewOnly
                                  f[PreviewSplitModeEntity.selectedAttr] = true
                                  f[Durable.storageKeyAttr] = frontendDbStorageKey
                                }
      it[SplitViewEntity.splitModeInPreviewEntityAttr] = entity(PreviewSplitModeInPreviewEntity.fileAddressAttr, location.address)
                                ?: change.new(PreviewSplitModeInPreviewEntity) { f ->
                                  f[PreviewSplitModeInPreviewEntity.fileAddressAttr] = location.address
                                  f[PreviewSplitModeInPreviewEntity.previewSplitModeAttr] = PreviewSplitMode.PreviewOnly
                                  // This is true only when the document is known to be read-only;
                                  // a null editor or document yields false, since null == false is
                                  // false.
                                  f[PreviewSplitModeInPreviewEntity.selectedAttr] = editor?.document?.writable == false
                                  f[Durable.storageKeyAttr] = frontendDbStorageKey
                                }
    }.also { previewEntity ->
      editor?.apply {
        // Hide the file status and lock indicators in the split editor
        editorSettings = editorSettings
          .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileStatus), false)
          .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileIsLocked), false)
        // The upsert is keyed by this editor layout, so an existing relation for it is moved to
        // the new view rather than duplicated.
        change.upsert(EditorTabRelationEntity, EditorTabRelationEntity.editorLayoutAttr, this) {
          it[EditorTabRelationEntity.ownerEntityAttr] = previewEntity
        }
      }
    }
  }
}
