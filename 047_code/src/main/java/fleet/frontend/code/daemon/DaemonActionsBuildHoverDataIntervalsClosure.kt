/*
 * Exposes the document property of DocumentMarkupEntity as a singleton property reference, with
 * every get and set passed through to it.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity

import kotlin.reflect.KMutableProperty1

internal object DaemonActionsBuildHoverDataIntervalsClosure :
  KMutableProperty1<DocumentMarkupEntity, DocumentEntity> by DocumentMarkupEntity::document
