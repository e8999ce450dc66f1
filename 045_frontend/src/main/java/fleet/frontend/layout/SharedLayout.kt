/*
 * Manages each user's shared tab entities, which are matched by shared layout uid. It also finds
 * the shared layouts linked to an editor or a document. Publishing collects a flow of the
 * hasFollowers query and passes each result to a handler built from the entity type and the
 * current user.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.following.hasFollowers
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.shared

import kotlinx.coroutines.flow.collectLatest

/**
 * Several users may share one uid, so matches are filtered by owner; returns null when this user
 * has none.
 */
fun lookupSharedTabEntity(uid: SharedLayoutId, user: UserEntity): SharedTabEntity? {
  return entities(SharedTabEntity.sharedTabUidAttr, uid).firstOrNull {
    it.user == user
  }
}

val EditorEntity.sharedLayout: EditorSharedLayoutEntity?
  get() = entity(EditorSharedLayoutEntity.editorEntityAttr, this)

suspend fun <T : Entity> publishSharedLayoutWithTheSameUID(c: EntityType<T>) {
  val user = currentUser()
  // collectLatest cancels an unfinished handler run whenever the followers query emits again.
  queryAsFlow { hasFollowers() }.collectLatest(SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3(c, user))
}

internal suspend fun delete(uid: SharedLayoutId, user: UserEntity) {
  // Does nothing when no tab matches.
  lookupSharedTabEntity(uid, user)?.let { change { shared { delete(it) } } }
}

val DocumentEntity.sharedEditorLayouts: Set<EditorSharedLayoutEntity>
  get() = entities(EditorSharedLayoutEntity.documentAttr, this)
