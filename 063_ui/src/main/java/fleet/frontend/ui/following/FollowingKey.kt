package fleet.frontend.ui.following

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import elnovia.ReadScope

/**
 * Names a piece of view state that a user publishes for those who follow them; [T] is the type of
 * the state. The key sits under the keys of the views around it (see [withFollowingRoot]).
 */
open class FollowingKey<T>(val name: String) {
  /** Where this key stands: under the path of the enclosing following root, if any. */
  @Composable
  fun ReadScope.toPath(): FollowingPath = FollowingPath(name, LocalFollowingPathData.current)

  override fun toString(): String = "FollowingKey($name)"

  companion object {
    /** The key of a root of following paths, named by [id]. */
    fun root(id: String): FollowingKey<Unit> = FollowingKey(id)
  }
}

/** The expanded items of a followed tree, each item key serialized. */
@Serializable
data class TreeFollowingExpansions(val expansions: List<JsonElement>)

/** The item under the cursor of a followed tree, serialized; null when there is none. */
@Serializable
data class TreeFollowingCursor(val cursor: JsonElement?)

/** The key of a followed tree whose items have keys of type [T]: its expansions and its cursor are followed apart. */
open class TreeFollowingKey<T>(name: String) : FollowingKey<T>(name) {
  val expansionsKey: FollowingKey<TreeFollowingExpansions> = FollowingKey("$name/expansions")
  val cursorKey: FollowingKey<TreeFollowingCursor> = FollowingKey("$name/cursor")
}

/** The state that user [followed] published under the following path [followingPath]. */
data class FollowingSharedState(override val eid: Int) : Entity {
  val followingPath: String by followingPathAttr
  val followed: UserEntity by followedAttr
  val state: JsonElement by stateAttr

  companion object : EntityType<FollowingSharedState>(FollowingSharedState::class, ::FollowingSharedState) {
    val followingPathAttr = requiredValue("followingPath", String.serializer(), Indexing.INDEXED)
    val followedAttr = requiredRef<UserEntity>("followed", RefFlags.CASCADE_DELETE_BY)
    val stateAttr = requiredValue("state", JsonElement.serializer())
  }
}
