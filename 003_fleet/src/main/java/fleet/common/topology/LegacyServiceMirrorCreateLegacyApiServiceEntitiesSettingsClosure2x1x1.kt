/*
 * Reads top-level settings when invoked: it awaits the greeting, returns null on an imaginary OS,
 * and otherwise hands the file's decoded text to a nested block.
 */
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.FsdGreeting
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.serialization.json.JsonObject

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesSettingsClosure2x1x1(
  private val greeting: Deferred<FsdGreeting>,
  private val fsApiProxy: FsApi,
  private val topLevelSettingsProtocolPath: ProtocolPath,
) : suspend (CoroutineScope) -> JsonObject? {
  override suspend fun invoke(scope: CoroutineScope): JsonObject? {
    // Suspends until the greeting completes; a failed deferred rethrows here.
    val isImaginaryFs = greeting.await().os == Os.Imaginary
    return if (isImaginaryFs) {
      null
    }
    else {
      // A failed read becomes null rather than an error; bytes decode as UTF-8.
      fsApiProxy.readFile(topLevelSettingsProtocolPath).getOrNull()?.decodeToString()?.let {
        // a failure inside the nested block yields null instead of propagating
        catching(LegacyServiceMirrorCreateLegacyApiServiceEntitiesSettingsClosure2x1x1x1x1(it)).getOrNull()
      }
    }
  }
}
