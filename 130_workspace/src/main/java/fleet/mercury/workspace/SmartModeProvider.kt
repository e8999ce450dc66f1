/*
 * Reports whether the current workspace has smart mode on, treating a missing workspace as off.
 */
package fleet.mercury.workspace

import fleet.common.currentWorkspace

private object SmartModeProvider : () -> Boolean {
  override fun invoke(): Boolean =
    currentWorkspace()?.smartModeEnabled ?: false
}
