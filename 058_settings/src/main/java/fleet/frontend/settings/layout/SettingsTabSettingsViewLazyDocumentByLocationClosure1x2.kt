/*
 * Returns a lazy document for the workspace's .fleet/settings.json file, whatever location set is
 * passed in.
 */
package fleet.frontend.settings.layout

import fleet.api.child
import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location

internal class SettingsTabSettingsViewLazyDocumentByLocationClosure1x2(
  private val location: Location,
) : (Set<SettingsLocation>) -> LazySettingsDocument {
  override fun invoke(locations: Set<SettingsLocation>): LazySettingsDocument {
    return LazySettingsDocument {
      // The cast sits inside the lambda, so invoke itself never runs it; a location that is not a
      // workspace throws ClassCastException once the lambda runs.
      val rootEntity = (location as Location.Workspace).rootEntity
      rootEntity.dirAddress.child(".fleet", "settings.json")
    }
  }
}
