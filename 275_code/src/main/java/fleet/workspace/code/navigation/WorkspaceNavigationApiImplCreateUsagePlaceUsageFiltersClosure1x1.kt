/*
 * Runs inside a database change and returns the filter entity for one session and name. The lookup
 * happens before any creation, so repeated calls with the same session and name return the
 * existing entity instead of adding a duplicate.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.places.DefaultFilterStateEntity
import fleet.common.places.PlacesFilterEntity
import fleet.util.UID

// Reuses the session's filter with this name, or creates one whose active state comes from the default filter state.
internal class WorkspaceNavigationApiImplCreateUsagePlaceUsageFiltersClosure1x1(
  private val sessionUID: UID,
  private val name: String,
) : (ChangeScope) -> PlacesFilterEntity {
  override fun invoke(c: ChangeScope): PlacesFilterEntity =
    with(c) {
      // Only filters tagged with this session UID are searched, so a filter with the same name
      // from another session is never reused.
      val existing =
        PlacesFilterEntity.sessionUIDAttr.entities(sessionUID)
          .find { it.name == name }
      existing ?: new(PlacesFilterEntity) {
        it[PlacesFilterEntity.nameAttr] = name
        // If no default state matches the name, the new filter starts inactive.
        it[PlacesFilterEntity.activeAttr] =
          DefaultFilterStateEntity.NameAttr.entityOnNonUniqueAttribute(name)?.active ?: false
        it[PlacesFilterEntity.sessionUIDAttr] = sessionUID
      }
    }
}
