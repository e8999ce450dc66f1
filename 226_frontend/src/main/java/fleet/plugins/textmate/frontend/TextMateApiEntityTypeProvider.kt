/*
 * Supplies the rhizomedb entity types for indentation rules and resource loaders.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("UNUSED")
object TextMateApiEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new two-element list on each call, in the order listed.
   */
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      IndentationRulesEntity,
      ResourceLoaderEntity,
    )
  }
}
