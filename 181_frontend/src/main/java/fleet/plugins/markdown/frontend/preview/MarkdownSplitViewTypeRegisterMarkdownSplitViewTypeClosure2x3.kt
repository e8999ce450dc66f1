/*
 * Builds a Markdown split view for a location. It first resolves an editor location and opens that
 * editor through navigation. Then, in one database change, it creates a split view entity linked
 * to that editor and to per-file preview mode entities. After the change commits, it launches a
 * follow-up coroutine in the plugin scope and wraps the entity in a View. It returns null when no
 * editor location can be derived or navigation yields no view.
 */
package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress

import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorTabRelationEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.components.PreviewSplitMode
import fleet.frontend.ui.components.PreviewSplitModeEntity
import fleet.frontend.ui.components.PreviewSplitModeInPreviewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3(
    private val pluginScope: PluginScope,
    private val viewTypeBuilder: ViewTypeBuilder<MarkdownSplitViewLocation>,
) : suspend (CoroutineScope, MarkdownSplitViewLocation) -> View<MarkdownSplitViewLocation>? {

    override suspend fun invoke(
        scope: CoroutineScope,
        location: MarkdownSplitViewLocation
    ): View<MarkdownSplitViewLocation>? {
        // An explicit editor location wins. Otherwise one is rebuilt from the navigation
        // parameters, and if both are absent the whole view is skipped.
        val editorLocation = location.editorLocation ?: location.navigationParameters?.let {
            EditorLocation.fromNavigationParameters(it)
        } ?: return null
        // The editor is opened with focus in the last focused window. The split view embeds this
        // editor view, so without it there is nothing to build.
        val editorView = navigate(
            editorViewTypeId,
            editorLocation,
            ShowOpts(false, false, focus = true, window = lastFocusedWindow())
        ) ?: return null
        // This is null when the user entity is not an editor layout. The writability checks below
        // then treat the document as neither writable nor read-only.
        val editor = editorView.userEntity as? EditorLayoutEntity

        val splitView = change {
            // The mode entity is looked up by file address and reused, so a file keeps its chosen
            // mode. A new one is created only for a file seen for the first time.
            fun ChangeScope.previewModeForAddress(address: FileAddress) =
                entity(PreviewSplitModeEntity.fileAddressAttr, address)
                ?: new(PreviewSplitModeEntity) {
                    this[PreviewSplitModeEntity.fileAddressAttr] = address
                    // A writable document starts as split right. A read-only document, or a
                    // missing editor, starts as preview only.
                    this[PreviewSplitModeEntity.previewSplitModeAttr] =
                        if (editor?.document?.writable == true) PreviewSplitMode.SplitRight else PreviewSplitMode.PreviewOnly
                    this[PreviewSplitModeEntity.selectedAttr] = true
                    this[Durable.storageKeyAttr] = frontendDbStorageKey
                }

            // Hides the file status decorations of the backing editor and makes the split view own its tab.
            fun ChangeScope.updateDefaultPreviewModes(splitView: MarkdownSplitViewEntity) {
                editor ?: return
                editor[EditorLayoutEntity.editorSettingsAttr] = editor.editorSettings
                    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileStatus), false)
                    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileIsLocked), false)

                // The upsert is keyed by the editor layout, so each editor has at most one tab
                // relation, and its owner is overwritten with this split view.
                upsert(EditorTabRelationEntity, EditorTabRelationEntity.editorLayoutAttr, editor) {
                    this[EditorTabRelationEntity.ownerEntityAttr] = splitView
                }

            }

            new(MarkdownSplitViewEntity) {
                this[MarkdownSplitViewEntity.addressAttr] = location.address
                this[SplitViewEntity.editorViewAttr] = editorView
                this[MarkdownSplitViewEntity.previewAttr] = null
                this[SplitViewEntity.splitModeEntityAttr] = previewModeForAddress(location.address)
                this[SplitViewEntity.splitModeInPreviewEntityAttr] =
                    entity(PreviewSplitModeInPreviewEntity.fileAddressAttr, location.address)
                    ?: new(PreviewSplitModeInPreviewEntity) {
                        this[PreviewSplitModeInPreviewEntity.fileAddressAttr] = location.address
                        this[PreviewSplitModeInPreviewEntity.previewSplitModeAttr] = PreviewSplitMode.PreviewOnly
                        // This is true only when the document is known to be read-only. With
                        // editor null, null == false gives false.
                        this[PreviewSplitModeInPreviewEntity.selectedAttr] = editor?.document?.writable == false
                        this[Durable.storageKeyAttr] = frontendDbStorageKey
                    }
            }.also {
                // This runs after new so that the split view entity exists before it is stored as
                // the tab owner.
                updateDefaultPreviewModes(it)
            }
        }

        // The coroutine is launched only after change returns, so it receives the committed split
        // view entity.
        pluginScope.launch(
            block = MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x1(splitView, pluginScope, location)
        )
        return viewTypeBuilder.View(
            splitView,
            MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2(editorView, splitView, location)
        )
    }
}
