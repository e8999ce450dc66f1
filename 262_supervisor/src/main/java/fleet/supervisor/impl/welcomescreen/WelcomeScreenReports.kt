/*
 * Defines the welcome screen usage statistics group and its events. These are shown (with the
 * recent workspace count), closed, and navigation to a side bar place. logNavigation turns an item
 * key into a Place by matching keys and logs only on a match. registerWelcomeScreenReporting
 * registers the group and the two owner names.
 */
package fleet.supervisor.impl.welcomescreen

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup

import fleet.common.log
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.dock.connectors.WelcomeScreenItemKey

object WelcomeScreenReports {
  internal val EventGroup: EventLogGroup = EventLogGroup("fleet.welcomescreen", 3, EventLogGroup.Type.COUNTER, "Welcome Screen Statistics")
  private val RecentsCountField = EventFields.Int("recent_count", "Number of items in Recent Workspaces")

  val welcomeShownEvent = EventGroup.registerEvent(
    "shown",
    RecentsCountField,
    description = "Welcome screen was shown",
  )

  val welcomeClosedEvent = EventGroup.registerEvent(
    "closed",
    description = "Welcome screen was closed ()",
  )

  /**
   * Each constant is tied to one item key, and logNavigation finds the constant by comparing
   * against these keys.
   */
  enum class Place(val key: WelcomeScreenItemKey) {
    Workspaces(WelcomeScreenItemKey.RecentWorkspaces),
    JoinSession(CommonWelcomeScreenItemKeys.joinSession),
    Git(CommonWelcomeScreenItemKeys.git),
    Connections(WelcomeScreenItemKey.Connections)
  }

  private val PlaceField = EventFields.Enum<Place>("place", "Workspace navigation item")
  val navigationEvent = EventGroup.registerEvent(
    "Navigation",
    PlaceField,
    description = "Welcome screen navigation"
  )

  // Only keys that map to a known place are reported.
  fun logNavigation(key: WelcomeScreenItemKey) {
    // Linear scan in declaration order, so the first match wins. An unmatched key leaves nothing
    // logged.
    Place.values().firstOrNull { it.key == key }?.also {
      log(navigationEvent, it)
    }
  }

  /**
   * Both owner names are declared as action owners by registerWelcomeScreenReporting.
   */
  const val WelcomeScreenActionOwnerName: String = "Welcome Screen"
  const val CustomizeBannerActionOwnerName: String = "Customize Fleet Popup"
}
