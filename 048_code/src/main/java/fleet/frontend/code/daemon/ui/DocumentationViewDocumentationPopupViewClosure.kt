/*
 * Turns a DocumentationPopupEntity into an EditorPopup by calling toEditorPopup with the plugin
 * scope and PopupFocusPolicy.NonFocusable. The content lambda renders documentationView for the
 * value it receives.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.documentation.DocumentationPopupEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.editor.EditorPopup

internal object DocumentationViewDocumentationPopupViewClosure : (PluginScope, DocumentationPopupEntity) -> EditorPopup {
  override fun invoke(pluginScope: PluginScope, documentationPopupEntity: DocumentationPopupEntity): EditorPopup =
    documentationPopupEntity.toEditorPopup(pluginScope = pluginScope,
                                           focusPolicy = PopupFocusPolicy.NonFocusable) {
      // Passing false is the only difference from the tooltip variant, which renders the same view
      // with true.
      documentationView(it, false)
    }
}
