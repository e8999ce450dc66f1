package fleet.mercury.common

import kotlinx.serialization.Serializable

/**
 * Selection of Android apps: all of them, none of them, or a given set of IDs.
 */
@Serializable
sealed class AndroidAppSelection {
  /** All apps. */
  @Serializable
  data object All : AndroidAppSelection()
  /** No apps. */
  @Serializable
  data object None : AndroidAppSelection()
  /** Only the apps identified by the given IDs. */
  @Serializable
  data class Ids(val ids: Set<String>) : AndroidAppSelection()
}
