/*
 * Runs as a suspend function value that takes a host and a list of Node interpreters. Each
 * interpreter path is parsed against the host filesystem and checked for existence before a
 * description is built. Output keeps input order.
 */
package fleet.plugins.javacript.workspace

import fleet.api.exists
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.plugins.javascript.common.node.NodeInterpreter
import fleet.plugins.javascript.common.node.withNodeJSReferenceName
import fleet.toolchain.protocol.ToolchainDescription

/**
 * Turns the given Node interpreters into toolchain descriptions, skipping those
 * whose path cannot be parsed or does not exist on the host.
 */
internal class JavaScriptToolchainJavascriptToolchainClosure :
  suspend (Host, List<NodeInterpreter>) -> List<ToolchainDescription> {
  /**
   * An empty input list gives an empty result, and duplicate interpreters give duplicate
   * descriptions.
   */
  override suspend fun invoke(host: Host, interpreters: List<NodeInterpreter>): List<ToolchainDescription> =
    interpreters.mapNotNull { interpreter ->
      val interpreterAddress = host.fs.parseToFileAddress(interpreter.path).getOrNull()
      // A failed parse becomes null here, so only a parsed address reaches the existence check.
      if (interpreterAddress != null && host.fs.fs.exists(interpreterAddress.path)) {
        // A missing name falls back to the raw path, and the raw path, not the parsed address, is
        // stored as the reference name.
        ToolchainDescription(interpreterAddress,
                             interpreter.name ?: interpreter.path,
                             ToolchainDescription.emptyProperties.withNodeJSReferenceName(interpreter.path),
                             )

      }
      else {
        null
      }
    }
}
