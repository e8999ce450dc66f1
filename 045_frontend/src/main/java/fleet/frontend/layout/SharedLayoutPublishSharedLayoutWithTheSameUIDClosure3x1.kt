/*
 * Snapshots the layout state of every entity of type c, taking each entity as a TabEntity directly
 * or resolving it through the ViewEntity whose userEntity it is.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.lookupOne

import fleet.frontend.navigation.ViewEntity

internal class SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3x1(
  private val c: EntityType<*>,
) : () -> List<LayoutEntityData> {
  override fun invoke(): List<LayoutEntityData> {
    // Entities with no such view are dropped by mapNotNull.
    return c.all().mapNotNull {
      when (it) {
        is TabEntity -> it
        // otherwise resolve the tab through the view entity that wraps it
        else -> lookupOne(ViewEntity<*>::userEntity, it) as TabEntity?
      }
    }.map { tab ->
      LayoutEntityData(
        tab.isFocused,
        tab.isVisible(),
        tab.tabGroup?.preview == tab,
        requireNotNull(tab.sharedUID()) { "$tab of class ${c} must return non-null value from sharedUID()" }
      )
    }.toList()
  }
}
