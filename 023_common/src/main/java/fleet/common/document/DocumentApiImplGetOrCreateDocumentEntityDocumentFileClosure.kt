package fleet.common.document

import fleet.api.FileAddress
import kotlin.reflect.KMutableProperty1

/**
 * Delegates to DocumentFileEntity::fileAddress, so reads and writes go to that property.
 */
internal object DocumentApiImplGetOrCreateDocumentEntityDocumentFileClosure : KMutableProperty1<DocumentFileEntity, FileAddress> by DocumentFileEntity::fileAddress
