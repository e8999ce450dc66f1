/*
 * Predicate that passes a document's file address to isThemeFile; a document with no file location
 * yields false.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress

internal object ThemeDesignerPluginLoadClosure6x3 : (DocumentEntity) -> Boolean {
  override fun invoke(document: DocumentEntity): Boolean =
    document.locationFileAddress?.let { isThemeFile(it) } ?: false
}
