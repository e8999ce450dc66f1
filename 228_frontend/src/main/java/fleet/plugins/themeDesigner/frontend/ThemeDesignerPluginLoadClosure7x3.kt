/*
 * Predicate on documents that is true when the document has a file location that isThemeFile
 * accepts; a document without a location gives false.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress

internal object ThemeDesignerPluginLoadClosure7x3 : (DocumentEntity) -> Boolean {
  override fun invoke(document: DocumentEntity): Boolean {
    return document.locationFileAddress?.let { fileAddress ->
      isThemeFile(fileAddress)
    } ?: false
  }
}
