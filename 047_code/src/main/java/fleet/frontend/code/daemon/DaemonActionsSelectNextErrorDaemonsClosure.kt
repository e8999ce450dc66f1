/*
 * Singleton property reference passing get and set through to DocumentDaemonEntity::document.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity

import kotlin.reflect.KMutableProperty1

internal object DaemonActionsSelectNextErrorDaemonsClosure :
  KMutableProperty1<DocumentDaemonEntity, DocumentEntity> by DocumentDaemonEntity::document
