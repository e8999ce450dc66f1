package fleet.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity
import kotlin.reflect.KMutableProperty1

// Property reference to DocumentMarkupEntity.document
internal object EditorEntityExtAllInterlinesClosure :
  KMutableProperty1<DocumentMarkupEntity, DocumentEntity> by DocumentMarkupEntity::document
