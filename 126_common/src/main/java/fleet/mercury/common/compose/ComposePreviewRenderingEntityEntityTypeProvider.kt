package fleet.mercury.common.compose

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ComposePreviewRenderingEntityEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new one-element list on each read.
   */
  override val entityTypes: List<EntityType> get() = listOf(ComposePreviewRenderingEntity)
}
