/*
 * Returns the first XcodeWorkspaceEntity among all such entities, or null when none exist.
 */
package fleet.mercury.workspace.xcode

import fleet.mercury.common.entities.XcodeWorkspaceEntity

private object FirstXcodeWorkspaceSource : () -> XcodeWorkspaceEntity? {
  override fun invoke(): XcodeWorkspaceEntity? =
    XcodeWorkspaceEntity.all().firstOrNull()
}
