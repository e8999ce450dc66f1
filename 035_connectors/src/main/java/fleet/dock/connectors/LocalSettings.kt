package fleet.dock.connectors

import fleet.dock.api.DockContextElement
import fleet.dock.api.DockPaths
import fleet.preferences.isFleetTestMode
import fleet.tracing.spannedScope
import fleet.util.async.catching
import fleet.util.async.use
import fleet.util.logging.KLoggers
import fleet.util.parseJsonSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import java.nio.file.NoSuchFileException
import kotlin.coroutines.coroutineContext
import kotlin.io.path.readText

/**
 * Context element holding the pending local settings map started by [withCapturedLocalSettings].
 */
val settingsDockContextElementKey: DockContextElement.Key<Deferred<Map<String, String>>> =
  DockContextElement.Key("fleet.dock.settings")

private val logger by lazy { KLoggers.logger(DockContextElement::class) }

suspend fun readLocalSettings(paths: DockPaths): Map<String, String> {
  return spannedScope("readLocalSettings") {
    // Any failure, including a missing preferences path, ends up as an empty map rather than an
    // exception to the caller.
    catching {
        val userDataDir = requireNotNull(paths.getPath(DockPathKeys.preferencesPath)) { "userHome must be set on coroutine context" }
        runInterruptible(Dispatchers.IO) {
          val settingsFile = userDataDir.resolve("settings.json")
          // A blank file is treated like an empty one and yields an empty map instead of a parse
          // error.
          settingsFile.readText()
        }
        .takeIf { it.isNotBlank() }
        ?.let { json -> parseJsonSettings(json) }
        ?: emptyMap()
    }.getOrElse { throwable ->
      // a missing settings file is expected and not worth a warning
      if (throwable !is NoSuchFileException) {
        logger.warn(throwable, "Couldn't read localSettings")
      }
      // Callers never see an error from reading settings, only an empty map.
      emptyMap()
    }
  }
}

/**
 * Creates a scope, starts reading the local settings asynchronously inside it and runs [body]
 * with the pending settings placed on the coroutine context.
 */
suspend fun withCapturedLocalSettings(body: suspend CoroutineScope.() -> Unit) {
  coroutineScope {
    // Starts the read before the body runs, so the file I/O overlaps with the body; a missing
    // DockPaths fails here instead of inside the body.
    val fetchSettings = async { readLocalSettings(requireNotNull(coroutineContext[DockPaths])) }
    // Ties the pending read to the body, so it does not outlive the body even when the body
    // finishes early or fails.
    fetchSettings.use { _ ->
      val ctx = DockContextElement(settingsDockContextElementKey, fetchSettings)
      withContext(ctx) {
        // Run the main body
        body()
      }
    }
  }
}

/**
 * Returns the local settings captured by [withCapturedLocalSettings],
 * or null if they are not available on the coroutine context.
 */
suspend fun capturedLocalSettings(): Map<String, String>? {
  return coroutineContext[settingsDockContextElementKey].also {
    // Outside test mode a missing element is logged with a fresh Throwable, so the stack shows
    // which caller lacked the context.
    if (!isFleetTestMode() && it == null) {
      logger.warn(Throwable(), "localSettings doesn't exist on coroutine context")
    }
  }?.value?.await()
}
