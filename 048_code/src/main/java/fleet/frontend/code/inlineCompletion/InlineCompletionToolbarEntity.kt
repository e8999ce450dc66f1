/*
 * Defines a database entity for the inline completion toolbar popup, which points to exactly one
 * inline completion entity.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.editor.components.EditorPopupEntity

data class InlineCompletionToolbarEntity(override val eid: EID) : EditorPopupEntity {

    val completionEntity by completionEntityAttr

    companion object : EntityType<InlineCompletionToolbarEntity>(
        InlineCompletionToolbarEntity::class, ::InlineCompletionToolbarEntity, EditorPopupEntity
    ) {
        /**
         * CASCADE_DELETE_BY deletes this toolbar together with its completion entity, and UNIQUE
         * lets only one toolbar point to a given completion entity.
         */
        val completionEntityAttr = requiredRef<InlineCompletionEntity>("completionEntity", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    }

}
