/*
 * Names which entity statistics to show, as a serializable sealed hierarchy where each variant
 * gives its display title through presentation.
 */
package fleet.plugins.devkit.frontend.db

import fleet.kernel.StorageKey
import fleet.util.capitalizeWithCurrentLocale

import kotlinx.serialization.Serializable

@Serializable
sealed class DatabaseStatisticsType {
    abstract val presentation: String
  @Serializable
  data class DurableEntities(val storageKey: StorageKey) : DatabaseStatisticsType() {
      /**
       * Built once per instance; a storage named main gives "Main Durable Entities Statistics".
       */
      override val presentation: String =
          "${storageKey.storage.capitalizeWithCurrentLocale()} Durable Entities Statistics"
  }
  @Serializable
  data object SharedPartitionEntities : DatabaseStatisticsType() {
      override val presentation: String get() = "Entities in Shared Partition Statistics"
  }
  @Serializable
  data object AllSharedEntities : DatabaseStatisticsType() {
      override val presentation: String get() = "All Shared Entities Statistics"
  }
}
