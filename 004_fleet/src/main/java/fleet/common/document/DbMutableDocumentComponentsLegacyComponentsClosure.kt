/*
 * Singleton property reference whose get and set calls all delegate to
 * LegacyDocumentComponentEntity's document property.
 */
package fleet.common.document

import kotlin.reflect.KMutableProperty1

internal object DbMutableDocumentComponentsLegacyComponentsClosure :
  KMutableProperty1<LegacyDocumentComponentEntity<*>, DocumentEntity> by LegacyDocumentComponentEntity<*>::document
