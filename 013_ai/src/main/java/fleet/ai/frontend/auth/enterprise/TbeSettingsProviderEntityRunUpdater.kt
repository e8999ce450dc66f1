/*
 * Watches a file on the given host, re-reads and parses it on each change, and hands each result
 * to a handler, cancelling any handler still running for an older result.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.api.ProtocolPath
import fleet.api.watch
import fleet.common.topology.Host

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal suspend fun TbeSettingsProviderEntity.runUpdaterBody(
    localHost: Host,
    filePath: ProtocolPath,
) {
    return localHost
      .fs
      .watch(filePath)
      .onStart { runUpdaterOnStart(filePath, this) }
      .map {
        // A failed read gives null instead of ending the flow.
        localHost.fs.readAsString(filePath).getOrNull()?.parseTbeSettings()
      }
      .collectLatest { tbeSettings ->
        runUpdaterCollectLatest(tbeSettings)
      }
}
