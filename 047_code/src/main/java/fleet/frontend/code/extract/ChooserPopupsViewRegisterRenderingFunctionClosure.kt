/*
 * Function object that builds an editor popup for a document editor by passing the plugin scope
 * and the editor to renderChooserPopup.
 */
package fleet.frontend.code.extract

import andel.editor.DocumentComponent

import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.editor.EditorPopup

// Reference to renderChooserPopup
internal object ChooserPopupsViewRegisterRenderingFunctionClosure :
  (PluginScope, EditorComponentEntity<DocumentComponent>) -> EditorPopup {
  override fun invoke(scope: PluginScope, editor: EditorComponentEntity<DocumentComponent>): EditorPopup =
    renderChooserPopup(scope, editor)
}
