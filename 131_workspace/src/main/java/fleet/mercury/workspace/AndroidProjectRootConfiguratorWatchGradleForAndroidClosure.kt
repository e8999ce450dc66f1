/*
 * Builds the file-event flows to watch for an Android project root: one flow per Gradle file, but
 * only while the root at dir is active. Each flow opens its durable watch only when it is
 * collected.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.common.fs.isActive
import fleet.common.topology.Filesystem
import fleet.mercury.common.lookupMercuryProjectRoot
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal class AndroidProjectRootConfiguratorWatchGradleForAndroidClosure(
    private val gradleFiles: Collection<FileAddress>,
    private val dir: FileAddress,
) : () -> List<Flow<FsEvent>>? {
  override fun invoke(): List<Flow<FsEvent>>? {
    // Only watch Gradle files of project roots that are currently active
    val shouldWatch = lookupMercuryProjectRoot(dir)?.isActive() == true
    // Returning null rather than an empty list tells the caller that nothing is watched; a dir
    // with no known root also ends up here.
    if (!shouldWatch) return null

    return gradleFiles.mapNotNull { file ->
      val fs = Filesystem.lookup(file.hostId)
      // Gradle files whose host has no filesystem found by lookup give null and are dropped by
      // mapNotNull.
      fs?.let {
        flow {
          val flow = durable(AndroidProjectRootConfiguratorWatchGradleForAndroidClosure1x2x1x1x1(fs, file))
          emitAll(flow)
        }
      }
    }
  }
}
