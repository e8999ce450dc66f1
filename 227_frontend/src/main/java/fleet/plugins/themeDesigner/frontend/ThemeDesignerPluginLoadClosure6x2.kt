/*
 * Predicate that keeps only documents whose media type equals JsonMediaType and rejects every
 * other type.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.mediaType

internal object ThemeDesignerPluginLoadClosure6x2 : (DocumentEntity) -> Boolean {
  override fun invoke(document: DocumentEntity): Boolean = document.mediaType == JsonMediaType
}
