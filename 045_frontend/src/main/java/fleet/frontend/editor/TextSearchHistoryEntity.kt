/*
 * Stores text search history as a database entity. The last query and last replacement are
 * optional, serialized values and read as null when unset. The earlier queries and replacements
 * are required, transient sets. Each property reads its value through the matching companion
 * attribute.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import io.lacuna.bifurcan.ISet

import kotlinx.serialization.builtins.serializer

internal data class TextSearchHistoryEntity(override val eid: EID) : Entity {
  val lastQuery: TextSearchQuery? by LastQueryAttr
  val lastReplacement: String? by LastReplacementAttr
  /**
   * Bifurcan ISet, and it must be present on every history entity because its attribute is
   * required.
   */
  val previousQueries: ISet<String> by PreviousQueriesAttr
  val previousReplacements: ISet<String> by PreviousReplacementsAttr

  companion object : EntityType<TextSearchHistoryEntity>(
    TextSearchHistoryEntity::class,
    ::TextSearchHistoryEntity
  ) {
    val LastQueryAttr = optionalValue("lastQuery", TextSearchQuery.serializer())
    val LastReplacementAttr = optionalValue("lastReplacement", String.serializer())
    val PreviousQueriesAttr = requiredTransient<ISet<String>>("previousQueries")
    val PreviousReplacementsAttr = requiredTransient<ISet<String>>("previousReplacements")
    /**
     * These lower-case aliases return the same attribute objects. JvmName prevents a clash, since
     * LastQueryAttr and lastQueryAttr would otherwise both compile to getLastQueryAttr.
     */
    @get:JvmName("getLastQueryAttribute") val lastQueryAttr get() = LastQueryAttr
    @get:JvmName("getLastReplacementAttribute") val lastReplacementAttr get() = LastReplacementAttr
    @get:JvmName("getPreviousQueriesAttribute") val previousQueriesAttr get() = PreviousQueriesAttr
    @get:JvmName("getPreviousReplacementsAttribute") val previousReplacementsAttr get() = PreviousReplacementsAttr
  }
}
