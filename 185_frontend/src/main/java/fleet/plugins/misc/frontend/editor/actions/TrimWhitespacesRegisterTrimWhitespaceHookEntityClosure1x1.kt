/*
 * On-save hook that trims trailing whitespace from the lines of the saved document, but only when
 * the trim-on-save check passes for that document and file.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.editor.actions.OnSave

internal object TrimWhitespacesRegisterTrimWhitespaceHookEntityClosure1x1 : OnSave {
  override suspend fun onSave(document: DocumentEntity, documentFile: DocumentFileEntity) {
    if (isTrimTrailingSpacesOnSaveEnabled(document, documentFile)) {
      trimLinesEnd(document)
    }
  }
}
