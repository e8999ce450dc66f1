/*
 * Deferred lookup of the host named by the given project root's file address; the result is
 * nullable.
 */
package fleet.workspace.lsp

import fleet.api.ProjectRoot
import fleet.common.topology.Host

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionHostClosure2x1(
  private val someProjectRoot: ProjectRoot,
) : () -> Host? {
  override fun invoke(): Host? = Host.lookup(someProjectRoot.fileAddress.hostId)
}
