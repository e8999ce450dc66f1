/*
 * Exposes the markup entity's document as a mutable property reference.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.common.document.DocumentEntity
import kotlin.reflect.KMutableProperty1

internal val ThemeDesignerPluginLoadMarkupEntityClosure7x4x1x1: KMutableProperty1<ThemeDesignerMarkupEntity, DocumentEntity> = ThemeDesignerMarkupEntity::document
