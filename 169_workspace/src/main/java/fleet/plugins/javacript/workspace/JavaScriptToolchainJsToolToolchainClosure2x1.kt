/*
 * Uses the project root's JavaScript service to send one list of toolchain descriptions for the
 * local packages of an external reformat tool. Each detected package is described at the root's
 * file address, by its presentable name, with the tool's reference-name key set to the package's
 * reference name.
 */
package fleet.plugins.javacript.workspace

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.getReferenceNameKey
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.javascript.protocol.FleetJSApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

internal class JavaScriptToolchainJsToolToolchainClosure2x1(
  private val rootEntity: SharedProjectRootEntity,
  private val tool: ExternalReformatTool,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<List<ToolchainDescription>>) {
    withProjectRootSingleton(FleetJSApi, rootEntity) { jsService ->
      scope.send(when (val packageName = tool.packageName) {
        // A tool without a package name still sends one empty list.
        null -> listOf()
        else ->
          jsService.api
            .detectLocalNodePackages(rootEntity.id, packageName)
            .map { packageDescription ->
              ToolchainDescription(
                rootEntity.fileAddress,
                packageDescription.presentableName,
                ToolchainDescription.emptyProperties.assoc(getReferenceNameKey(tool), packageDescription.referenceName)
              )
            }
      })
    }
  }
}
