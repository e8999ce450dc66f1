/*
 * Document predicate: true only when the document's media type equals JsonMediaType.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.mediaType

internal object ThemeDesignerPluginLoadClosure5x3 : (DocumentEntity) -> Boolean {
    override fun invoke(document: DocumentEntity): Boolean = document.mediaType == JsonMediaType
}
