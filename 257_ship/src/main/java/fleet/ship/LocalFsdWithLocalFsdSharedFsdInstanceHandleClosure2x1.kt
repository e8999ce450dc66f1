/*
 * Waits for the fsd binary path, then opens either an in-process fsd instance or a shared one and
 * runs cc against it, returning the Consumed value that cc yields.
 */
package fleet.ship

import fleet.util.async.Consumed
import fleet.workspace.SharedFsdInstance
import fleet.workspace.IN_PROCESS_FSD_PATH
import fleet.workspace.withInProcessFsdInstance
import fleet.workspace.withSharedFsdInstance
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Starts a shared fsd instance once its binary path is known and passes it to cc.
internal class LocalFsdWithLocalFsdSharedFsdInstanceHandleClosure2x1(
  private val fsdPathDeferred: Deferred<Path>,
  private val logsPath: Path,
  private val cachesPath: Path,
  private val configsPath: Path,
  private val ignores: List<Path>,
  private val envPatch: Map<String, String>,
) : suspend (CoroutineScope, suspend (SharedFsdInstance) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (SharedFsdInstance) -> Consumed): Consumed {
    LocalFsd.logger.debug("starting fsd instance")
    // Suspends until the path is known; a failed deferred rethrows here before any instance is
    // started.
    val fsdPath: Path = fsdPathDeferred.await()
    if (fsdPath == IN_PROCESS_FSD_PATH) {
      LocalFsd.logger.info("the ship bundle names no fsdaemon binary: serving the local file system in-process")
      // Only cachesPath matters in this branch; logs, configs, ignores and envPatch are used only
      // by the shared instance.
      return withInProcessFsdInstance(cachesPath) { fsdInstance -> cc(fsdInstance) }
    }
    return withSharedFsdInstance(
      logsPath,
      fsdPath,
      cachesPath,
      configsPath,
      ignores,
      envPatch,
    ) { fsdInstance ->
      cc(fsdInstance).also {
        // Logged only after cc returns normally, still inside the shared instance block; the
        // in-process branch does not log a stop.
        LocalFsd.logger.debug("fsd instance stopped")
      }
    }
  }
}
