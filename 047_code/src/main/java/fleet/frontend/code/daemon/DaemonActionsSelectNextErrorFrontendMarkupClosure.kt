/*
 * Singleton property reference whose reads and writes both go to the document property of
 * DocumentFrontendMarkupEntity.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.frontend.code.DocumentFrontendMarkupEntity

import kotlin.reflect.KMutableProperty1

internal object DaemonActionsSelectNextErrorFrontendMarkupClosure :
  KMutableProperty1<DocumentFrontendMarkupEntity, DocumentEntity> by DocumentFrontendMarkupEntity::document
