/*
 * Serializable node kinds for a database view tree: a single Root object plus data classes for
 * entities, queries, entity types and statistics.
 */
package fleet.plugins.devkit.frontend.db

import kotlinx.serialization.Serializable

@Serializable
sealed class DatabaseViewTreeItem {
  /**
   * As a data object, Root is one shared instance, and deserializing it returns that same object.
   */
  @Serializable
  data object Root : DatabaseViewTreeItem()

  @Serializable
  data class Entity(val identId: Int, val entityId: Int, val ident: String) : DatabaseViewTreeItem()

  @Serializable
  data class Query(val presentation: String) : DatabaseViewTreeItem()

  @Serializable
  data class EntityType(val typeEid: Int, val ident: String) : DatabaseViewTreeItem()

  @Serializable
  data class Stats(val statisticsType: DatabaseStatisticsType) : DatabaseViewTreeItem()
}
