/*
 * Turns file-system events for the settings file into settings values. A removal yields null, and
 * any other event rereads and decodes the file. Each event sends exactly one result downstream.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.api.FsEvent
import fleet.api.RpcResult
import fleet.api.ioException
import fleet.api.readFile
import fleet.common.topology.Host
import fleet.util.async.catching
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsMapCollector(
  private val collector: FlowCollector<TbeSettings?>,
  private val localHost: Host
) : FlowCollector<FsEvent> {
  override suspend fun emit(event: FsEvent) {
    val settings = when (event) {
      is FsEvent.Removed -> null
      else -> {
        localHost.fs.fs.readFile(event.path).let { result ->
          when (result) {
            is RpcResult.Failure -> {
              // Read failures are logged and become null, the same as a removed file.
              logger.debug(result.error.ioException(), "Failed to read TBE settings from ${event.path}")
              null
            }
            is RpcResult.Success -> catching {
              // Bytes are decoded as UTF-8 before JSON parsing, and parse errors also end as null.
              json.decodeFromString<TbeSettings>(String(result.value, Charsets.UTF_8))
            }.onFailure {
              logger.warn(it, "Failed to parse TBE settings")
            }.getOrNull()
          }
        }
      }
    }

    collector.emit(settings)
  }
}
