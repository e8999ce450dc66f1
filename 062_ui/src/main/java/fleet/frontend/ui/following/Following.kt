/*
 * Publishes and reads per-user UI state so that one user's session can follow another's. The
 * leading side serializes a value to JSON and, when it has changed, writes it as shared state
 * keyed by a path id and the user. The following side looks up the followed user's entry at the
 * same path id, decodes it and passes it to a callback. withFollowingRoot supplies the root path
 * through LocalFollowingPathData.
 */
package fleet.frontend.ui.following

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

import com.jetbrains.rhizomedb.entities

import fleet.common.user.UserEntity
import fleet.frontend.localPluginScope
import fleet.frontend.following.followedUser
import fleet.frontend.following.hasFollowers
import fleet.frontend.user.currentUser
import fleet.util.serialization.defaultJson

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.sideEffect

// Finds the shared state published under the given path by the given user.
private fun lookupFollowingState(path: String, user: UserEntity): FollowingSharedState? =
  entities(FollowingSharedState.followingPathAttr, path).firstOrNull { it.followed == user }

/**
 * Runs body with LocalFollowingPathData set to a path built from the key's name, with null as its
 * second part.
 */
@Composable
internal fun ElnoviaContext.withFollowingRoot(key: FollowingKey<*>, body: ElnoviaContext.() -> Unit) {
  CompositionLocalProvider(LocalFollowingPathData provides FollowingPath(key.name, null)) {
    body()
  }
}

/**
 * computeState runs only when hasFollowers() is true, so with no followers nothing is computed,
 * serialized or written.
 */
@Composable
internal inline fun <reified T : Any> ElnoviaContext.onFollowed(key: FollowingKey<T>, kserializer: KSerializer<T>, crossinline computeState: ElnoviaContext.() -> T) {
  if (hasFollowers()) {
    val state = computeState()
    onFollowedImpl(key = key, serializer = { defaultJson.encodeToJsonElement(kserializer, it) }, t = state)
  }
}

/**
 * The path id, user and encoded state are gathered inside memo, and the write itself is deferred
 * to sideEffect on the plugin scope.
 */
@Composable
internal fun <T : Any> ElnoviaContext.onFollowedImpl(key: FollowingKey<T>, serializer: (T) -> JsonElement, t: T) {
  memo {
    val pluginScope = localPluginScope.current
    val existingFollowingPath = with(key) { toPath() }
    val existingFollowingPathId = existingFollowingPath.toId()
    val currentUser = currentUser()
    val newState = serializer(t)
    val oldState = lookupFollowingState(existingFollowingPathId, currentUser)
    // Compares JSON trees, so an unchanged value causes no write, while a missing entry (null)
    // always differs and causes one.
    if (oldState?.state != newState) {
      sideEffect {
        pluginScope.onFollowedImplSideEffect(existingFollowingPathId, currentUser, newState)
      }
    }
  }
}

@Composable
internal inline fun <reified T : Any, U> ElnoviaContext.onFollowing(key: FollowingKey<T>, kserializer: KSerializer<T>, crossinline follow: ElnoviaContext.(T) -> U): U? {
  return onFollowingImpl(key = key, deserializer = { defaultJson.decodeFromJsonElement(kserializer, it) }, follow = { follow(it) })
}

/**
 * Returns null when no user is followed or that user has nothing stored at this path id; otherwise
 * it returns follow's result on the decoded value.
 */
@Composable
internal fun <T, U> ElnoviaContext.onFollowingImpl(key: FollowingKey<T>, deserializer: (JsonElement) -> T, follow: ElnoviaContext.(T) -> U): U? {
  val followedUser = followedUser()
  return if (followedUser != null) {
    val existingFollowingPathId = with(key) { toPath() }.toId()
    val state = lookupFollowingState(existingFollowingPathId, followedUser)?.state
    if (state != null) {
      val deserializedState = deserializer(state)
      memo {
        follow(deserializedState)
      }
    }
    else null
  }
  else null
}

/**
 * Holds null wherever no provider sits above the caller.
 */
internal val LocalFollowingPathData: ProvidableCompositionLocal<FollowingPath?> = compositionLocalOf { null }
