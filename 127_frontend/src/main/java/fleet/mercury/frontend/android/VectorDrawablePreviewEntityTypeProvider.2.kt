package fleet.mercury.frontend.android

import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers the split-view entity type with the rhizomedb entity registry.
 */
object VectorDrawablePreviewEntityTypeProvider: EntityTypeProvider {
    override fun getEntityTypes() = listOf(
        VectorDrawableSplitViewEntity,
    )
}
