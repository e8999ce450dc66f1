package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ComposePreviewBuildOutputEntityTypeProvider : EntityTypeProvider {
    /**
     * Builds a new one-element list on each read.
     */
    override val entityTypes: List<EntityType> get() = listOf(ComposeBuildOutputEntity)
}
