package fleet.frontend.editor.actions

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

suspend fun DocumentEntity.saveDocument(directory: FileAddress? = null, preferredFileName: String? = null): Boolean =
  saveDocument(this, directory, preferredFileName)
