/*
 * Save hook that collapses macros in a document when its file has collapse-macro-on-save enabled.
 */
package fleet.frontend.run.impl.macro

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.editor.actions.SaveHooksEntity
import fleet.kernel.change

interface CollapseMacroHookEntity : SaveHooksEntity {
  override suspend fun onSave(document: DocumentEntity, documentFile: DocumentFileEntity) {
    // When the setting is off, no change block is opened at all.
    if (documentFile.isCollapseMacroOnSaveEnabled()) change {
      collapseMacro(document)
    }
  }
}
