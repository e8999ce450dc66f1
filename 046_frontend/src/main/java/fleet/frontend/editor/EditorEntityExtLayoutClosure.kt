package fleet.frontend.editor

import fleet.common.document.EditorEntity
import kotlin.reflect.KProperty1

// Property reference to EditorLayoutEntity.editor
internal object EditorEntityExtLayoutClosure :
  KProperty1<EditorLayoutEntity, EditorEntity> by EditorLayoutEntity::editor
