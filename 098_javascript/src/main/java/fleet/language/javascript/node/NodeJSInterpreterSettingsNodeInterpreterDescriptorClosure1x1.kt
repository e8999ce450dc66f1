/*
 * Resolves a file address to a Node interpreter through the contributorScope of the captured
 * contribution scope. The result may be null.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.node.NodeInterpreter

internal class NodeJSInterpreterSettingsNodeInterpreterDescriptorClosure1x1(private val scope: ContributionScope) : (suspend (FileAddress) -> NodeInterpreter?) {
  override suspend fun invoke(address: FileAddress): NodeInterpreter? = scope.contributorScope.findNodeInterpreter(address)
}
