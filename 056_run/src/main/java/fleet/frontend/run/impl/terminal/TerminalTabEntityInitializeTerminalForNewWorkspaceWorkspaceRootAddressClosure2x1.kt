/*
 * Gives the first shared workspace root's directory address, or null if no root exists.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity

internal object TerminalTabEntityInitializeTerminalForNewWorkspaceWorkspaceRootAddressClosure2x1 : () -> FileAddress? {
  override fun invoke(): FileAddress? = SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
}
