/*
 * Adds one to the attempts count of the connection status for `params.spaceId`. It returns null
 * and changes nothing when no such entity exists.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getRequired

internal class SpaceShipsHostLaunchShipShipDescriptorFromSpaceClosure2x1x2(private val params: SpaceWorkspaceParams) : (ChangeScope) -> Unit? {
  override fun invoke(changeScope: ChangeScope): Unit? {
    return entity(SpaceConnectionStatus.spaceIdAttr, params.spaceId)?.let { status ->
      val current = status.getRequired(SpaceConnectionStatus.attemptsAttr)
      changeScope.set(status, SpaceConnectionStatus.attemptsAttr, current + 1)
    }
  }
}
