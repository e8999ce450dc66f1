/*
 * Builds one Go toolchain description for a project root. The service finds the SDK root on the
 * root's host and reports its version, and the source directory comes from the Go compilers
 * setting for that root. Nothing is sent when no SDK root is found.
 */
package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.Service
import fleet.common.topology.parseToFileAddress
import fleet.go.common.goCompilersSettingKey
import fleet.go.common.withGoVersion
import fleet.go.common.withSrcDir
import fleet.go.protocol.FleetGoApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

internal class GoToolchainGoToolchainClosure2x1x1(
  private val projectRoot: SharedProjectRootEntity,
  private val producer: ProducerScope<List<ToolchainDescription>>,
) : suspend (Service<FleetGoApi>) -> Unit {
  override suspend fun invoke(service: Service<FleetGoApi>) {
    val goRoot =  service.api.findGoSdkRoot(projectRoot.fileAddress.hostId) ?: return
    val version =  service.api.getGoMeta(goRoot)

    // Only the last setting value counts; with no values, root and srcDir are null.
    val root = querySettingsKey(goCompilersSettingKey, projectRoot.fileAddress).lastOrNull()
    val srcDir = root?.srcDir
    // A blank srcDir, no filesystem for the host or a failed parse all leave the address null, and
    // withSrcDir then receives null.
    val srcDirAddress = srcDir?.takeIf { it.isNotBlank() }?.let { Filesystem.lookup(projectRoot.fileAddress.hostId)?.parseToFileAddress(it)?.getOrNull() }

    if (logger.isInfoEnabled) {
      logger.info("GO src dir from BACKEND is $srcDir, address is $srcDirAddress")
    }
    producer.send(
      listOf(ToolchainDescription(goRoot, "Go", ToolchainDescription.emptyProperties.withGoVersion(version).withSrcDir(srcDirAddress)))
    )
  }
}
