/*
 * Keeps TextMate bundle state in step with two inputs: the values of a kernel query and the
 * contents of a textmate folder under the preferences root, watched on the local host. The folder
 * flow emits a first read on start and a new read after each watch event. Each combined pair
 * passes through debounce, deduplication and conflation before it reaches the collector, which
 * also receives both name regexes.
 */
package fleet.plugins.textmate.frontend

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.watch
import fleet.common.settings.fleetPreferencesPathRoot
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart

internal class TextmatePluginLoadClosure(
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // patterns for file names like `abc.*` and `cde.xyz`, with no wildcards in the name part
    val nameWithExtensionPattern = Regex("([^*?]+)\\.\\*")
    val fullNamePattern = Regex("[^*?]+\\.[^*?]+")

    val tmResourceLoaderEpsFlow = query(TextmatePluginLoadTmResourceLoaderEpsFlowClosure1x1).asValuesFlow()
    // Suspends until the local host is known, since the folder path, the watch and each read use
    // its file system.
    val localhost = waitForNotNull(TextmatePluginLoadLocalhostClosure1x1)

    val tmFolderInHome =
      ProtocolPath.of(fleetPreferencesPathRoot().toAbsolutePath().toString(), Os.local()).resolveChild("textmate")

    val tmWatchFlow = localhost.fs.watch.watch(tmFolderInHome)

    // Flow of the textmate folder contents, re-read whenever the folder changes
    val watchTmFolderFlow = TextmatePluginLoadInvokeSuspendInlinedMapClosure1x1(tmWatchFlow, localhost, tmFolderInHome)
      .onStart(TextmatePluginLoadWatchTmFolderFlowClosure1x2(localhost, tmFolderInHome))

    // After each change, debounce(300) waits for 300 ms of quiet, so a burst of folder events
    // passes only the last pair on. distinctUntilChanged then drops a pair equal to the previous
    // one, and conflate lets a slow collector skip straight to the newest pair.
    tmResourceLoaderEpsFlow
      .combine(watchTmFolderFlow, TextmatePluginLoadClosure1x1())
      .debounce(300)
      .distinctUntilChanged()
      .conflate()
      .collect(TextmatePluginLoadClosure1x2(pluginScope, nameWithExtensionPattern, fullNamePattern))
  }
}
