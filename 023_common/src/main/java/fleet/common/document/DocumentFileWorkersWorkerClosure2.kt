package fleet.common.document

import kotlin.reflect.KMutableProperty1

// Mutable reference to DocumentFileWorkerEntity.documentFile
internal object DocumentFileWorkersWorkerClosure2 :
  KMutableProperty1<DocumentFileWorkerEntity, DocumentFileEntity> by DocumentFileWorkerEntity::documentFile
