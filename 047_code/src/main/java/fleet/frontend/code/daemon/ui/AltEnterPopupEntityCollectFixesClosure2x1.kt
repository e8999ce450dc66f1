/*
 * Delegates every KMutableProperty1 member to DocumentDaemonEntity::document, so this object reads
 * and writes that property.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity

import kotlin.reflect.KMutableProperty1

internal object AltEnterPopupEntityCollectFixesClosure2x1 :
    KMutableProperty1<DocumentDaemonEntity, DocumentEntity> by DocumentDaemonEntity::document
