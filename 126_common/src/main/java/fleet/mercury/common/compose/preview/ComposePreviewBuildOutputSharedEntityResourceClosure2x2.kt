package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.shared

/**
 * Deletes [sharedEntity] in the shared part of the database.
 */
internal class ComposePreviewBuildOutputSharedEntityResourceClosure2x2(private val sharedEntity: Entity) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        // The delete must run inside shared, matching where the entity was created, or it would
        // target the wrong part of the database.
        changeScope.shared {
            delete(sharedEntity)
        }
    }
}
