package fleet.common.document

import fleet.util.UID
import kotlin.reflect.KMutableProperty1

/**
 * Delegates to DocumentFileEntity::uid, so reads and writes go to that nullable property.
 */
internal object DocumentApiImplCreateWorkerDocumentFileClosure : KMutableProperty1<DocumentFileEntity, UID?> by DocumentFileEntity::uid
