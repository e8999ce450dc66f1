package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TestNodeReplacerEntityTypeProvider : EntityTypeProvider {
  /**
   * Without this registration the replacer entity type is unknown to the database.
   */
  override val entityTypes: List<EntityType<*>>
    get() = listOf(TestNodeReplacerEntity)
}
