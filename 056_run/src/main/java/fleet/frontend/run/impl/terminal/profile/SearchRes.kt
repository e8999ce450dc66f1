/*
 * Holds one snapshot of profile search results.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.navigation.frontend.api.Profile
import kotlinx.collections.immutable.PersistentList

/**
 * Data class equality means that assigning an equal SearchRes to the StateFlow emits nothing.
 */
data class SearchRes(
  val systemProfile: Profile?,
  val hasUserDefault: Boolean,
  val userProfiles: PersistentList<NewTerminalWithProfileElement>,
)
