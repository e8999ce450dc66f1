package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import kotlin.reflect.KMutableProperty1

// Property reference to EditorSharedLayoutEntity.editorEntity
internal object EditorLayoutEditorSharedLayoutProducerClosure2x2x1 :
  KMutableProperty1<EditorSharedLayoutEntity, EditorEntity> by EditorSharedLayoutEntity::editorEntity
