/*
 * Produces a flow of sets that contain the watched directory while the configurator finds Android
 * in it and are empty otherwise, recomputed from the merged Gradle file events.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart

internal class AndroidDirFilesFlow(private val configurator: AndroidProjectRootConfigurator, private val dir: FileAddress) {
  suspend operator fun invoke(gradleFilesFlow: List<Flow<FsEvent>>?): Flow<PersistentSet<FileAddress>> {
    // With no event flows, a single empty set is emitted and the flow completes without checking
    // the directory.
    if (gradleFilesFlow == null) return flowOf(persistentSetOf())
    // Re-check the directory for Android on start and after each burst of file events.
    return gradleFilesFlow.merge()
      .debounce(100)
      .onStart<FsEvent?> { emit(null) }
      .mapLatest { if (configurator.hasAndroid(dir, configurator.androidSemaphore)) persistentSetOf(dir) else persistentSetOf() }
  }
}
