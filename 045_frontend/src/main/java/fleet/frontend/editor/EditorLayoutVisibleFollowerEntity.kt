/*
 * An entity type holding a single suspend callback that takes an editor layout. The callback is
 * declared through requiredTransient, and the follower property reads it through followerAttr.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class EditorLayoutVisibleFollowerEntity(override val eid: Int) : Entity {
  companion object : EntityType<EditorLayoutVisibleFollowerEntity>(EditorLayoutVisibleFollowerEntity::class, ::EditorLayoutVisibleFollowerEntity) {
    val followerAttr = requiredTransient<suspend (EditorLayoutEntity) -> Unit>("follower")
  }

  val follower: suspend (EditorLayoutEntity) -> Unit by followerAttr
}
