/*
 * Registers the stripe diff entity type with rhizomedb so its entities can be created and queried.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorStripeEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(EditorStripeDiffEntity)
}
