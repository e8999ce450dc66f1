/*
 * Starts a durable watch on a directory and reifies a workspace root. The root's fetching is
 * scheduled only when the root is an existing directory.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class FSDKtFrontendFsWorkers1_3 : suspend (CoroutineScope, Pair<Filesystem, FileAddress>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, argument: Pair<Filesystem, FileAddress>) {
    val (fs, dirAddress) = argument
    val watch = fs.watch
    // The closure takes the filesystem's watch, the directory address and the filesystem captured
    // here.
    durable(FSDFrontendFsWorkersClosure1x3x1(watch, dirAddress, fs))
  }
}

internal suspend fun reifyWorkspaceRoot(fs: Filesystem, dirAddress: FileAddress) {
   val root = reifyFsEntry(fs, dirAddress.path, false)
    if (logger.isTraceEnabled) {
        logger.trace("reifyWorkspaceRoot $dirAddress, result is $root")
    }
    // When the result is not a directory, the function returns early and schedules no fetch.
    if (root !is FSDirectory) return
    change {
        // The existence check runs inside the change, so no fetch is scheduled for a root that was
        // removed after reification.
        if (root.exists()) {
            scheduleFetching(root, FetchRequest.FETCH_WHILE_SINGLE_CHILD)
        }
    }
}
