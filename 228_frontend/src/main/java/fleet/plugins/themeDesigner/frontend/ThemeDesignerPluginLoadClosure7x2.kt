/*
 * Predicate on documents that is true only when the document's media type equals JsonMediaType.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.mediaType

internal object ThemeDesignerPluginLoadClosure7x2 : (DocumentEntity) -> Boolean {
  override fun invoke(document: DocumentEntity): Boolean {
    return document.mediaType == JsonMediaType
  }
}
