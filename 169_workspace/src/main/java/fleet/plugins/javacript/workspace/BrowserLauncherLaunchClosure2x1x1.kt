package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.onFailure2
import fleet.common.topology.Host
import fleet.javascript.protocol.BrowserTask
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.logging.logger

/**
 * Deletes the temporary browser user directory on the given host in a saga of the plugin scope.
 */
internal class BrowserLauncherLaunchClosure2x1x1(
  private val pluginScope: PluginScope,
  private val host: Host?,
  private val debugUserDir: FileAddress,
) : (Throwable?) -> Unit {
  /**
   * The throwable is ignored, so cleanup runs the same way on success and failure.
   */
  override fun invoke(it: Throwable?) {
    pluginScope.saga {
      // With a null host nothing is deleted; deletion is recursive and a failure is only logged as
      // a warning, never rethrown.
      host?.fs?.fs?.delete(debugUserDir.path, true)?.onFailure2 {
        logger<BrowserTask>().warn { "Cannot delete temporary Chrome directory at ${debugUserDir.path.joinToString()}" }
      }
    }
  }
}
