package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.readFile
import fleet.api.watch
import fleet.common.topology.Filesystem
import fleet.rpc.client.durable
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

internal class AndroidProjectRootConfiguratorWatchFilesForAndroidAndroidFileFlowsClosure1x2(
  val address: FileAddress,
  val marker: Regex,
) : suspend (Filesystem) -> Flow<PersistentSet<FileAddress>> {
  /**
   * Events closer than 100 ms apart collapse into one re-read, and mapLatest cancels a read still
   * running when a newer event arrives.
   */
  override suspend fun invoke(fs: Filesystem): Flow<PersistentSet<FileAddress>> {
    // The leading null triggers an initial read before any change is reported.
    val androidFilesFlow = flow<FsEvent?> { emitAll(durable { fs.watch.watch(address.path) }) }
      .debounce(100L)
      .onStart { emit(null) }
    // Re-reads the file on every change and yields it only if its content matches the marker.
    return androidFilesFlow.mapLatest {
      // A failed read, an undecodable result, or a missing match all collapse to the empty set, so
      // the flow never errors on an absent file.
      fs.fs.readFile(address.path)
        .getOrNull()
        ?.decodeToString()
        ?.let(marker::containsMatchIn)
        .let {
          // Comparing with true handles the null left by a failed read as a non-match.
          if (it == true) persistentSetOf(address)
          else persistentSetOf<FileAddress>()
        }
    }
  }
}
