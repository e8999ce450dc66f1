package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.FleetJSApi
import fleet.plugins.javascript.common.node.TypeScriptCompiler
import fleet.toolchain.protocol.ToolchainDescription

/**
 * The TypeScript compilers that the JavaScript service finds for [projectRootEntity], as
 * toolchains of the root's host; none when the host is not known.
 */
internal suspend fun findTypeScriptCompilers(jsApi: FleetJSApi, projectRootEntity: SharedProjectRootEntity): List<ToolchainDescription> {
  val host = Host.lookup(projectRootEntity.fileAddress.hostId) ?: return emptyList()
  val compilers = jsApi.detectTypeScriptCompilers(projectRootEntity.id)
    .map { TypeScriptCompiler(it.referenceName, it.presentableName) }
  return JavaScriptToolchainJavascriptToolchainClosure2().invoke(host, compilers)
}
