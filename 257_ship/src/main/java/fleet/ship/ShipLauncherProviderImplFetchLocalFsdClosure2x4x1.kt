/*
 * Runs a blocking step on the given file on the IO dispatcher and returns the file as a Result, or
 * a failure that names the file.
 */
package fleet.ship

import fleet.util.async.catching
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal class ShipLauncherProviderImplFetchLocalFsdClosure2x4x1(
  private val file: Path,
) : suspend (CoroutineScope) -> Result<Path> {
  override suspend fun invoke(scope: CoroutineScope): Result<Path> {
    return catching {
      // runInterruptible lets cancellation of the caller interrupt the blocked IO thread instead
      // of waiting for it.
      runInterruptible(Dispatchers.IO, ShipLauncherProviderImplFetchLocalFsdClosure2x4x1x1x1(file))
      file
    }.onFailure {
      // replace the original failure with one that names the file
      return Result.failure(RuntimeException("couldn't set executable flag for $file", it))
    }
  }
}
