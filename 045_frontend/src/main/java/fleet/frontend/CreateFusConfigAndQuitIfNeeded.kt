package fleet.frontend

import fleet.frontend.fus.getFusSchema
import fleet.kernel.plugins.AppliedPluginsConfig
import fleet.kernel.plugins.waitForPlugins
import fleet.kernel.waitForNotNull
import java.nio.file.Path
import kotlin.io.path.createParentDirectories
import kotlin.io.path.writeText
import kotlin.system.exitProcess

/** The system property naming the file into which [createFusConfigAndQuitIfNeeded] writes the usage statistics scheme. */
const val FUS_SCHEME_OUTPUT_PROPERTY: String = "fleet.fus.scheme.output"

/**
 * When [FUS_SCHEME_OUTPUT_PROPERTY] is set: waits until the plugins of the applied config are loaded, writes the
 * scheme of every registered usage statistics group to that file and quits the process. Otherwise returns at once.
 */
suspend fun createFusConfigAndQuitIfNeeded() {
  val output = System.getProperty(FUS_SCHEME_OUTPUT_PROPERTY) ?: return
  val config = waitForNotNull { AppliedPluginsConfig.singleOrNull()?.pluginsConfig }
  waitForPlugins()
  FrontendPlugins.log.info("Writing the usage statistics scheme of plugins ${config.bundlesToLoad.joinToString(transform = FrontendPluginsCreateFusConfigAndQuitIfNeededClosure2x1)} to $output")
  val path = Path.of(output)
  path.createParentDirectories()
  path.writeText(getFusSchema())
  exitProcess(0)
}
