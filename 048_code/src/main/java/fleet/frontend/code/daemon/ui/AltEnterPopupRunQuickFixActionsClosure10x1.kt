package fleet.frontend.code.daemon.ui

import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity
import kotlin.reflect.KMutableProperty1

/**
 * Property reference for the document link of a daemon entity: the lookup attribute of
 * AltEnterPopupRunQuickFixActionsClosure10, which finds the daemons of the editor's document.
 */
internal val AltEnterPopupRunQuickFixActionsClosure10x1: KMutableProperty1<DocumentDaemonEntity, DocumentEntity> =
  DocumentDaemonEntity::document
