/*
 * Rhizome database entity for an AI completion history view, identified by an integer entity id.
 * It holds a map of completion execution metadata keyed by UUID and four required editor
 * references. Each property reads its value through a delegate bound to an attribute declared on
 * the companion, which also registers the type with the constructor that wraps an id.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import kotlinx.collections.immutable.PersistentMap
import java.util.UUID

data class AiCompletionHistoryViewEntity(override val eid: Int) : Entity {
    val history: PersistentMap<UUID, AiCompletionExecutionMetadata> by historyAttr
    val requestEditor: EditorEntity by RequestEditorAttr
    val prefixEditor: EditorEntity by PrefixEditorAttr
    val suffixEditor: EditorEntity by SuffixEditorAttr
    val contextEditor: EditorEntity by ContextEditorAttr
    
    companion object : EntityType<AiCompletionHistoryViewEntity>(AiCompletionHistoryViewEntity::class, ::AiCompletionHistoryViewEntity) {
        /**
         * Declared required, so every entity of this type must carry a history map when it is
         * created.
         */
        val historyAttr = requiredTransient<PersistentMap<UUID, AiCompletionExecutionMetadata>>("history")
        
        /**
         * The two cascade flags tie this editor to the view, so deleting either one deletes the
         * other; the three editor attributes below use the same flags.
         */
        val RequestEditorAttr = requiredRef<EditorEntity>("requestEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
        
        val PrefixEditorAttr = requiredRef<EditorEntity>("prefixEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
        
        val SuffixEditorAttr = requiredRef<EditorEntity>("suffixEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
        
        val ContextEditorAttr = requiredRef<EditorEntity>("contextEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    }
}
