/*
 * Registers the preview view entity type with the entity database so that its attributes are
 * known.
 */
package fleet.mercury.frontend.compose.preview

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ComposePreviewViewEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ComposePreviewViewEntity)
}
