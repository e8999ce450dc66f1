/*
 * Gives RhizomeDB a two-element list of entity types, ComposeResourcesTaskEntity and
 * ComposeResourcesDirs, that this module provides.
 */
package fleet.mercury.common.compose.resources

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object ComposeResourcesTaskEntityEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(ComposeResourcesTaskEntity,
      ComposeResourcesDirs)
}
