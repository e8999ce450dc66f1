package fleet.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import kotlin.reflect.KMutableProperty1

// Property reference to EditorEntity.document
internal object EditorEntityExtEditorsClosure :
  KMutableProperty1<EditorEntity, DocumentEntity> by EditorEntity::document
