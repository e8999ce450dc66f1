/*
 * Turns a DocumentationTooltipEntity into an EditorPopup through toEditorPopup, using the plugin
 * scope and PopupFocusPolicy.NonFocusable. Its content lambda renders documentationView for the
 * received value.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.documentation.DocumentationTooltipEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.editor.EditorPopup

internal object DocumentationViewDocumentationPopupViewClosure2 : (PluginScope, DocumentationTooltipEntity) -> EditorPopup {
  override fun invoke(pluginScope: PluginScope, documentationTooltipEntity: DocumentationTooltipEntity): EditorPopup =
    documentationTooltipEntity.toEditorPopup(pluginScope = pluginScope,
                                             focusPolicy = PopupFocusPolicy.NonFocusable) {
      // Passing true sets this apart from the popup variant, which calls the same view with false.
      documentationView(it, true)
    }
}
