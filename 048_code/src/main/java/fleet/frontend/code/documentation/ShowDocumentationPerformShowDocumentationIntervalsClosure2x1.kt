package fleet.frontend.code.documentation

import fleet.common.document.DocumentEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import kotlin.reflect.KMutableProperty1

// Reference to LegacyDocumentMarkupEntity.document
internal object ShowDocumentationPerformShowDocumentationIntervalsClosure2x1 :
  KMutableProperty1<LegacyDocumentMarkupEntity, DocumentEntity> by LegacyDocumentMarkupEntity::document
