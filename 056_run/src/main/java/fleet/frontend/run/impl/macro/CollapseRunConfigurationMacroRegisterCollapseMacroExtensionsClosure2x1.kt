/*
 * When a document is saved, collapses its macros if that file enables collapse-on-save.
 */
package fleet.frontend.run.impl.macro

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.editor.actions.OnSave
import fleet.kernel.change

internal object CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure2x1 : OnSave {
  override suspend fun onSave(
    document: DocumentEntity,
    documentFile: DocumentFileEntity,
  ) {
    if (documentFile.isCollapseMacroOnSaveEnabled()) {
      // collapseMacro runs inside a change block; otherwise the save changes nothing.
      change {
        collapseMacro(document)
      }
    }
  }
}
