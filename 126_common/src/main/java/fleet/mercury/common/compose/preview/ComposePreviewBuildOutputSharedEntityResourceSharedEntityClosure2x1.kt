package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.DurableEntityType
import fleet.kernel.shared

/**
 * Creates a new entity of [type] in the shared part of the database.
 */
internal class ComposePreviewBuildOutputSharedEntityResourceSharedEntityClosure2x1(
    private val type: DurableEntityType<out Entity>,
    private val builder: EntityBuilder,
) : (ChangeScope) -> Entity {
    override fun invoke(changeScope: ChangeScope): Entity =
        changeScope.shared {
            new(type, builder)
        }
}
