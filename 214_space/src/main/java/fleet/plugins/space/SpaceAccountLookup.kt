/*
 * Finds the SpaceAccount entity whose server URL equals the given instance string, searching a
 * non-unique attribute.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

internal class SpaceAccountLookup(private val spaceInstance: String) : () -> SpaceAccount? {
  override fun invoke(): SpaceAccount? {
    return entityOnNonUniqueAttribute(SpaceAccount.serverUrlAttr, spaceInstance)
  }
}
