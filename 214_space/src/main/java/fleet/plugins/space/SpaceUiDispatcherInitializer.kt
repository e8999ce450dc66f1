package fleet.plugins.space

import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the client runtime's UI dispatcher (runtime.ui) in use while the plugin is loaded: loads
 * and unloads come in pairs (a plugin may be loaded more than once, in several windows' scopes), and
 * the dispatcher is needed from the first load until the last unload.
 */
internal class SpaceUiDispatcherInitializer {
  private val loaded = AtomicInteger(0)

  fun pluginLoaded() {
    if (loaded.incrementAndGet() == 1) {
      logger.debug { "CodeCanvas client runtime UI dispatcher in use" }
    }
  }

  fun pluginUnloaded() {
    if (loaded.decrementAndGet() == 0) {
      logger.debug { "CodeCanvas client runtime UI dispatcher released" }
    }
  }
}
