/*
 * Connects the lightweight indexer to the workspace. A coroutine watches the shared workspace
 * roots on the current host and launches a per-root closure for each one, while the caller gets an
 * IndexlessNavigationApi right away. Helper functions turn a root address into a recursive stream
 * of file-system events, convert protocol paths to java.io.File, and resolve a file descriptor to
 * its document entity.
 */
package fleet.plugins.lightweightIndexer.workspace

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.api.WatchApi
import fleet.common.currentWorkspaceOrDie
import fleet.common.document.DocumentEntity
import fleet.common.document.documentIdOrFail
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.byUidOrNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.plugins.lightweightIndexer.common.LightweightIndexerState
import fleet.protocol.code.navigation.NavigationApi
import fleet.util.channels.channels

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * Registers the send side of a new channel pair with the host's recursive watcher and returns the
 * receive side, so events for everything under the root arrive on the returned channel.
 */
internal suspend fun fsEvents(rootDirAddress: FileAddress): ReceiveChannel<FsEvent> {
    val watchApi: WatchApi = Filesystem.lookup(rootDirAddress.hostId)?.watch!!
    val (sc, rc) = channels<FsEvent>()
    watchApi.watchRecursively(rootDirAddress.path, sc)
    return rc
}

/**
 * Finds the holder entity whose state attribute points at this state, or null if there is none.
 */
fun LightweightIndexerState.indexesHolder(): IndexesHolderEntity? {
    return entity(IndexesHolderEntity.lightweightIndexerStateAttr, this)
}

fun CoroutineScope.createIndexlessNavigationApi(
    pluginScope: PluginScope,
    holder: IndexesHolderEntity,
): NavigationApi {
    launch {
        // Only the roots that live on the current workspace host are indexed here
        val rootsQuery = each(SharedWorkspaceRootEntity)
            .filter { currentWorkspaceOrDie().workspaceHostId == it.dirAddress.hostId }
        rootsQuery.launchOnEach(LightweightNavigationApiCreateIndexlessNavigationApiClosure1x2(holder))
    }

    // Returned without waiting for the launched query, so navigation exists before any root has
    // been indexed.
    return IndexlessNavigationApi()
}


/**
 * Uses ProtocolPath.joinToString(), which joins the segments with the separator of the path's own OS.
 */
internal fun ProtocolPath.toFile(): File {
    val pathString = joinToString()
    return File(pathString)
}


internal fun FileDescriptor.getDocument(): DocumentEntity? {
    // A failure to read the document id becomes null instead of propagating, and so does an id
    // with no matching entity.
    val id = runCatching { documentIdOrFail() }.getOrNull()
    return id?.let { uid -> byUidOrNull(uid) as DocumentEntity? }
}
