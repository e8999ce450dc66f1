package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import kotlin.reflect.KProperty1

// Property reference to EditorSharedLayoutEntity.editorEntity
internal object EditorLayoutEditorSharedLayoutProducerClosure2x2x1 :
  KProperty1<EditorSharedLayoutEntity, EditorEntity> by EditorSharedLayoutEntity::editorEntity
