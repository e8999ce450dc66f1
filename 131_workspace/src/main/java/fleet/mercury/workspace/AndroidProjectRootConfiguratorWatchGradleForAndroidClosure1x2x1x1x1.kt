/*
 * Opens a watch on the path of the stored file address through the stored filesystem and returns
 * the resulting flow of filesystem events.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.watch
import fleet.common.topology.Filesystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class AndroidProjectRootConfiguratorWatchGradleForAndroidClosure1x2x1x1x1(
  val fs: Filesystem,
  val address: FileAddress,
) : suspend (CoroutineScope) -> Flow<FsEvent> {
  override suspend fun invoke(scope: CoroutineScope): Flow<FsEvent> =
    fs.watch.watch(address.path)
}
