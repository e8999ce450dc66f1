/*
 * Finds shared tab and editor layout entities by their attributes and drives publishing of shared
 * layout state for the current user. publishSharedLayoutWithTheSameUID reads the user once, then
 * hands the user and the entity type to a collector of a query flow.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.shared

import kotlinx.coroutines.flow.collectLatest

/**
 * Each tab with this uid is checked in turn and the one owned by the given user is kept. The
 * result is null when no tab with this uid belongs to that user.
 */
fun lookupSharedTabEntity(uid: SharedLayoutId, user: UserEntity): SharedTabEntity? =
  lookup(SharedTabEntity::sharedTabUid, uid).firstOrNull { it.user == user }

/**
 * Null when no layout entity refers to this editor.
 */
internal val EditorEntity.sharedLayout: EditorSharedLayoutEntity? get() = lookupOne(EditorSharedLayoutEntity::editorEntity, this)

internal suspend fun <T : Entity> publishSharedLayoutWithTheSameUID(c: EntityType<T>) {
  val user = currentUser()
  // collectLatest cancels a collector that is still running when the query emits again, so only
  // the newest result is fully processed.
  SharedLayoutPublishSharedLayoutWithTheSameUIDClosure2.queryAsFlow().collectLatest(SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3(c, user))
}

private suspend fun delete(uid: SharedLayoutId, user: UserEntity) {
  val entity = lookupSharedTabEntity(uid, user)
  // Nothing happens when the user has no tab with this uid. Otherwise the deletion runs as a
  // shared change inside change.
  if (entity != null) change {
    shared(SharedLayoutDeleteClosure2x1x1(entity))
  }
}

val DocumentEntity.sharedEditorLayouts: Set<EditorSharedLayoutEntity> get() = lookup(EditorSharedLayoutEntity::document, this)
