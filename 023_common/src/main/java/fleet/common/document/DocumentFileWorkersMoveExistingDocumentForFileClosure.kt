/*
 * Singleton standing for DocumentFileEntity's mutable fileAddress property; every property call
 * delegates to it.
 */
package fleet.common.document

import fleet.api.FileAddress
import kotlin.reflect.KMutableProperty1

internal object DocumentFileWorkersMoveExistingDocumentForFileClosure :
  KMutableProperty1<DocumentFileEntity, FileAddress> by DocumentFileEntity::fileAddress
