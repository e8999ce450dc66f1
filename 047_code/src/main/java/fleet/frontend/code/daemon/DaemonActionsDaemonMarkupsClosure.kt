/*
 * Singleton property reference whose get and set both go to DocumentDaemonEntity::document.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity

import kotlin.reflect.KMutableProperty1

internal object DaemonActionsDaemonMarkupsClosure :
  KMutableProperty1<DocumentDaemonEntity, DocumentEntity> by DocumentDaemonEntity::document
