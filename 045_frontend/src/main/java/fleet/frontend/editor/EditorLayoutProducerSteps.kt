package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import kotlinx.coroutines.coroutineScope

/**
 * The per-entity steps of the layout producers in EditorLayout.kt: each runs its closure in a scope
 * of its own and returns when that closure's collection ends.
 */
internal suspend fun editorSharedLayoutProducer(editorEntity: EditorEntity, user: UserEntity): Unit = coroutineScope {
  EditorLayoutEditorSharedLayoutProducerClosure2x1(editorEntity, user).invoke(this)
}

internal suspend fun editorSharedLayoutUpdater(editorSharedLayoutEntity: EditorSharedLayoutEntity): Unit = coroutineScope {
  EditorLayoutEditorSharedLayoutUpdaterClosure2x1(editorSharedLayoutEntity).invoke(this)
}

internal suspend fun editorLayoutProducer(editor: EditorEntity, user: UserEntity): Unit = coroutineScope {
  EditorLayoutEditorLayoutProducerClosure3x1(user).invoke(this, editor)
}
