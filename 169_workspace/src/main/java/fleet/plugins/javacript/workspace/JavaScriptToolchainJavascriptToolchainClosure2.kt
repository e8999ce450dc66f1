/*
 * Maps each TypeScript compiler on a host to a toolchain description at its parsed file address,
 * with its path as Node.js reference name and as display name when it has none.
 */
package fleet.plugins.javacript.workspace

import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.plugins.javascript.common.node.TypeScriptCompiler
import fleet.plugins.javascript.common.node.withNodeJSReferenceName
import fleet.toolchain.protocol.ToolchainDescription

internal class JavaScriptToolchainJavascriptToolchainClosure2 :
  suspend (Host, List<TypeScriptCompiler>) -> List<ToolchainDescription> {
  override suspend fun invoke(host: Host, interpreters: List<TypeScriptCompiler>): List<ToolchainDescription> =
    interpreters.mapNotNull { f ->
      val fileAddress = host.fs.parseToFileAddress(f.path).getOrNull() ?: return@mapNotNull null
      val name = f.name ?: f.path
      ToolchainDescription(
        fileAddress,
        name,
        ToolchainDescription.emptyProperties.withNodeJSReferenceName(f.path)
      )
    }
}
