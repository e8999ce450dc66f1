/*
 * Completion callback that ignores its cause and starts a saga on the plugin scope, which asks the
 * project root to reload changed classes under the given hotswap settings.
 */
package fleet.java.workspace

import fleet.api.ProtocolPath
import fleet.common.fs.SharedProjectRootEntity
import fleet.java.common.RunHotswapSettings
import fleet.java.common.maybeReloadChangedClasses
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import java.util.concurrent.atomic.AtomicReference

internal class JpsBuildLauncherLaunchClosure2x2x1(
  private val pluginScope: PluginScope,
  private val projectRoot: SharedProjectRootEntity,
  private val generatedFilesFilePath: AtomicReference<ProtocolPath?>,
  private val runHotswapSettings: RunHotswapSettings,
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    pluginScope.saga {
      // The path is read only when the saga runs, so a value stored after construction is seen,
      // and it may still be null.
      projectRoot.maybeReloadChangedClasses(generatedFilesFilePath.get(), runHotswapSettings)
    }
  }
}
