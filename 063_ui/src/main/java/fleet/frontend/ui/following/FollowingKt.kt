package fleet.frontend.ui.following

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

import com.jetbrains.rhizomedb.entities

import fleet.common.user.UserEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.following.followedUser
import fleet.frontend.following.hasFollowers
import fleet.frontend.user.currentUser
import fleet.kernel.shared
import fleet.util.serialization.defaultJson

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.sideEffect
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.components.tree.visibleTreePaths
import elnovia.model.components.TreePath

@Composable
fun ElnoviaContext.withFollowingRoot(key: FollowingKey<*>, body: @Composable ElnoviaContext.() -> Unit) {
    // Starts a fresh path chain: the key's name becomes the root segment with no parent, so nested
    // paths built under this body resolve relative to it.
    CompositionLocalProvider(LocalFollowingPathData provides FollowingPath(key.name, null)) {
        body()
    }
}

@Composable
inline fun <reified T : Any, U> ElnoviaContext.onFollowing(
    key: FollowingKey<T>,
    kserializer: KSerializer<T>,
    crossinline follow: @Composable ElnoviaContext.(value: T) -> U,
): U? {
    return onFollowingImpl(key, { defaultJson.decodeFromJsonElement(kserializer, it) }) { follow(it) }
}

/**
 * [onFollowing] for a state type whose serializer the compiler generates: [follow] runs with the state that the
 * followed user published under [key], and nothing runs while no one is followed or nothing was published.
 */
@Composable
inline fun <reified T : Any> ElnoviaContext.onFollowing(
    key: FollowingKey<T>,
    crossinline follow: @Composable ElnoviaContext.(value: T) -> Unit,
) {
    onFollowing(key, serializer<T>()) { follow(it) }
}

/**
 * Publishes, for those who follow this user, the expanded items and the cursor item of [treeModel] under the keys of
 * [key]: each item is named by [itemKey] (items it gives null for are left out) and serialized with [kserializer].
 * The followers' side reads them back with [onFollowing] on [TreeFollowingKey.expansionsKey] and
 * [TreeFollowingKey.cursorKey].
 */
@Composable
fun <K : Any, I> ElnoviaContext.onTreeFollowed(
    key: TreeFollowingKey<K>,
    treeModel: TreeModel<I>,
    kserializer: KSerializer<K>,
    itemKey: (TreeItem<I>) -> K?,
) {
    onFollowed(key.expansionsKey, TreeFollowingExpansions.serializer()) {
        val expanded = treeModel.state.read().expansions
        TreeFollowingExpansions(
            expanded.mapNotNull { path -> treeModel.getTreeItem(path, this)?.let(itemKey) }
                .map { defaultJson.encodeToJsonElement(kserializer, it) }
        )
    }
    onFollowed(key.cursorKey, TreeFollowingCursor.serializer()) {
        TreeFollowingCursor(treeCursor(treeModel)?.let(itemKey)?.let { defaultJson.encodeToJsonElement(kserializer, it) })
    }
}

/** [onTreeFollowed] for an item key type whose serializer the compiler generates. */
@Composable
inline fun <reified K : Any, I> ElnoviaContext.onTreeFollowed(
    key: TreeFollowingKey<K>,
    treeModel: TreeModel<I>,
    noinline itemKey: (TreeItem<I>) -> K?,
) {
    onTreeFollowed(key, treeModel, serializer<K>(), itemKey)
}

/**
 * Follows [treeModel] both ways under [key]. While this user is followed, the expanded items and the cursor item are
 * published ([onTreeFollowed]). While this user follows someone, the items that the followed user has expanded are
 * expanded here too, and the cursor moves to the item theirs is on; an item shows up once its parent is expanded, so
 * deeper items are opened on the following passes. Items are matched by [itemKey] (by default the item's own key),
 * serialized with [kserializer].
 */
@Composable
fun <K : Any, I> ElnoviaContext.followTree(
    treeModel: TreeModel<I>,
    key: TreeFollowingKey<K>,
    kserializer: KSerializer<K>,
    itemKey: (TreeItem<I>) -> K? = { item ->
        @Suppress("UNCHECKED_CAST")
        item.key as? K
    },
) {
    onTreeFollowed(key, treeModel, kserializer, itemKey)
    val visiblePaths = visibleTreePaths(treeModel)
    fun keyOf(path: TreePath): K? = treeModel.getTreeItem(path, this)?.let(itemKey)
    onFollowing(key.expansionsKey, TreeFollowingExpansions.serializer()) { followed ->
        val expanded = followed.expansions.map { defaultJson.decodeFromJsonElement(kserializer, it) }.toSet()
        val known = treeModel.state.read().expansions
        val toExpand = visiblePaths.filter { it !in known && keyOf(it) in expanded }
        sideEffect(toExpand) {
            toExpand.forEach { treeModel.expand(it) }
        }
    }
    onFollowing(key.cursorKey, TreeFollowingCursor.serializer()) { followed ->
        val cursorKey = followed.cursor?.let { defaultJson.decodeFromJsonElement(kserializer, it) }
        val target = cursorKey?.let { wanted -> visiblePaths.firstOrNull { keyOf(it) == wanted } }
        if (target != null && treeModel.state.read().cursor != target) {
            sideEffect(target) {
                treeModel.select(target)
            }
        }
    }
}

@Composable
inline fun <reified T : Any> ElnoviaContext.onFollowed(
    key: FollowingKey<T>,
    kserializer: KSerializer<T>,
    computeState: @Composable ElnoviaContext.() -> T,
) {
    // Without followers the state is never computed or published, so computeState costs nothing
    // when nobody is watching.
    if (hasFollowers()) {
        val currentState = computeState()
        onFollowedImpl(
            key,
            { t -> defaultJson.encodeToJsonElement(kserializer, t) },
            currentState,
        )
    }
}

@Composable
fun <T : Any> ElnoviaContext.onFollowedImpl(key: FollowingKey<T>, serializer: (T) -> JsonElement, t: T) {
    // Composition locals are read here, outside memo; the comparison runs inside memo, so it
    // repeats only when the memo inputs change rather than on every recomposition.
    val pluginScope = LocalPluginScope.current
    val followingPathId = with(key) { toPath() }.toId()
    val toPublish = memo {
        val currentUser = currentUser()
        val newState = serializer(t)
        val oldState = lookupFollowingState(followingPathId, currentUser)
        // Publish the state only when it differs from what is already shared
        if (oldState?.state != newState) currentUser to newState else null
    }
    if (toPublish != null) {
        val (currentUser, newState) = toPublish
        sideEffect(toPublish) {
            // The shared entity is looked up again inside the transaction, because another
            // change may have created it after the first lookup; this keeps one entity per
            // path and user instead of a duplicate.
            pluginScope.changeAsync {
                shared {
                    val existingEntity = lookupFollowingState(followingPathId, currentUser)
                    if (existingEntity != null) {
                        set(existingEntity, FollowingSharedState.stateAttr, newState)
                    } else {
                        FollowingSharedState.new {
                            it[FollowingSharedState.followingPathAttr] = followingPathId
                            it[FollowingSharedState.followedAttr] = currentUser
                            it[FollowingSharedState.stateAttr] = newState
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun <T, U> ElnoviaContext.onFollowingImpl(
    key: FollowingKey<T>,
    deserializer: (JsonElement) -> T,
    follow: @Composable ElnoviaContext.(value: T) -> U,
): U? {
    // Returns null when no user is being followed, and likewise when that user has published
    // nothing under this path.
    val currentUser = followedUser() ?: return null
    val followingPathId = with(key) { toPath() }.toId()
    val state = lookupFollowingState(followingPathId, currentUser)
    val serializedState = state?.state ?: return null
    // The stored JSON is decoded on every call; the follow body is composable, so it runs in place.
    val unserializedState = deserializer(serializedState)
    return follow(unserializedState)
}

internal val LocalFollowingPathData: ProvidableCompositionLocal<FollowingPath?> =
    compositionLocalOf { null }

// Finds the shared state stored under the given path for the given user
private fun lookupFollowingState(path: String, currentUser: UserEntity): FollowingSharedState? =
    entities(FollowingSharedState.followingPathAttr, path).find { it.followed == currentUser }
