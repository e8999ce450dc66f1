package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.FleetJSApi
import fleet.plugins.javascript.common.node.NodeInterpreter
import fleet.toolchain.protocol.ToolchainDescription

/**
 * The Node interpreters that the JavaScript service finds for [projectRootEntity], as toolchains
 * of the root's host; none when the host is not known.
 */
internal suspend fun findNodeInterpreters(jsApi: FleetJSApi, projectRootEntity: SharedProjectRootEntity): List<ToolchainDescription> {
  val host = Host.lookup(projectRootEntity.fileAddress.hostId) ?: return emptyList()
  val interpreters = jsApi.detectNodeInterpreters(projectRootEntity.id)
    .map { NodeInterpreter(it.address ?: it.referenceName, it.presentableName) }
  return JavaScriptToolchainJavascriptToolchainClosure().invoke(host, interpreters)
}
