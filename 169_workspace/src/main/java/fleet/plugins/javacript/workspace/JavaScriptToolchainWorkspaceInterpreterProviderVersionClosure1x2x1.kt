/*
 * Finds the Node version for one fixed file address when invoked; the scope argument is ignored,
 * and a null version is passed through.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.plugins.javascript.common.node.findNodeVersion

import kotlinx.coroutines.CoroutineScope

internal class JavaScriptToolchainWorkspaceInterpreterProviderVersionClosure1x2x1(
  private val addr: FileAddress,
) : suspend (CoroutineScope) -> String? {

  override suspend fun invoke(scope: CoroutineScope): String? = findNodeVersion(addr)
}
