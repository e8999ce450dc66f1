package fleet.frontend.editor

import fleet.common.document.EditorEntity
import kotlin.reflect.KMutableProperty1

// Property reference to EditorLayoutEntity.editor
internal object EditorEntityExtLayoutClosure :
  KMutableProperty1<EditorLayoutEntity, EditorEntity> by EditorLayoutEntity::editor
