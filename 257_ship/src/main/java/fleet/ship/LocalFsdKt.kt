/*
 * Runs a caller's body against a local fsd inside a tracing span named withLocalFsd. A shared fsd
 * instance handle is opened as an async resource from the fsd path, log, cache and config paths,
 * ignores and environment patch. The body then runs inside that handle's use, along with the local
 * host id.
 */
package fleet.ship

import fleet.api.HostId
import fleet.tracing.spannedScope
import fleet.util.async.async
import fleet.util.async.resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import java.nio.file.Path

/**
 * convenience function rpc client as well as rpc server
 */
suspend fun withLocalFsd(fsdPathDeferred: Deferred<Path>,
                         logsPath: Path,
                         cachesPath: Path,
                         configsPath: Path,
                         ignores: List<Path>,
                         envPatch: Map<String, String> = emptyMap(),
                         localHostId: HostId,
                         body: suspend CoroutineScope.(LocalFsd) -> Unit) {
  spannedScope("withLocalFsd") {
    val sharedFsdInstanceHandle = resource(
      LocalFsdWithLocalFsdSharedFsdInstanceHandleClosure2x1(fsdPathDeferred, logsPath, cachesPath, configsPath, ignores, envPatch)
    ).async()
    // The body runs only while the shared handle is held, through the closure built from
    // localHostId and body.
    sharedFsdInstanceHandle.use(LocalFsdWithLocalFsdClosure2x1(localHostId, body))
  }
}
