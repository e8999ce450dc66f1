/*
 * Turns the Gradle file-event flows into a stream of Android roots. Each emitted set holds dir
 * when fetchAndroidPluginMarker reports the Android plugin, and is empty otherwise.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.mercury.workspace.gradle.fetchAndroidPluginMarker
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart

internal class AndroidProjectRootConfiguratorWatchGradleForAndroidClosure2(private val dir: FileAddress, private val owner: AndroidProjectRootConfigurator) :
    suspend (List<Flow<FsEvent>>?) -> Flow<PersistentSet<FileAddress>> {
  /**
   * A null list yields a flow of one empty set.
   */
  override suspend fun invoke(gradleFilesFlow: List<Flow<FsEvent>>?): Flow<PersistentSet<FileAddress>> {
    // The 100 ms debounce turns a burst of edits into one check. The leading null runs the check
    // once at start. mapLatest cancels a check still running when a newer event arrives.
    return gradleFilesFlow?.merge()?.debounce(100L)?.onStart<FsEvent?> { emit(null) }?.mapLatest {
      val isAndroid = fetchAndroidPluginMarker(dir, owner.androidSemaphore)
      if (isAndroid) persistentSetOf(dir) else persistentSetOf()
    } ?: flowOf(persistentSetOf())
  }
}
