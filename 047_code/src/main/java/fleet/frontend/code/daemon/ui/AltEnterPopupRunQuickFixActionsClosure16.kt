/*
 * A reusable reference to a daemon entity's document property, for reading or setting which
 * document the daemon serves.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity
import kotlin.reflect.KMutableProperty1

internal val AltEnterPopupRunQuickFixActionsClosure16: KMutableProperty1<DocumentDaemonEntity, DocumentEntity> =
  DocumentDaemonEntity::document
