/*
 * Returns the single workspace entity whose `id` equals `params.spaceId`, or null when none
 * matches.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.lookupOne

internal class SpaceShipsHostLaunchShipWorkspaceClosure2x2x1(private val params: SpaceWorkspaceParams) : () -> WorkspaceEntity? {
  override fun invoke(): WorkspaceEntity? {
    return lookupOne(WorkspaceEntity::id, params.spaceId)
  }
}
