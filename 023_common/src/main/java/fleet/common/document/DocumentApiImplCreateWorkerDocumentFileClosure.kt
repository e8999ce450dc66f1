/*
 * Exposes DocumentFileEntity's uid by delegating every KProperty1 member to
 * DocumentFileEntity::uid.
 */
package fleet.common.document

import fleet.util.UID
import kotlin.reflect.KProperty1

internal object DocumentApiImplCreateWorkerDocumentFileClosure : KProperty1<DocumentFileEntity, UID> by DocumentFileEntity::uid
