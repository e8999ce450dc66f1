/*
 * Holds the eight EditorSharedLayoutEntity attribute ids as Long values and acts as the factory
 * that creates its entity objects.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// ── Generated schema ──
// Entity factory holding the attribute ids of EditorSharedLayoutEntity
class EditorSharedLayoutEntityGeneratedSchema(
    val uidAttr: Long,
    val focusedAttr: Long,
    val previewTabAttr: Long,
    val sharedTabUidAttr: Long,
    val userAttr: Long,
    val visibleAttr: Long,
    val documentAttr: Long,
    val editorEntityAttr: Long): EntityFactory {
    /**
     * Passes eid and initialized through unchanged and hands each entity this schema, giving it
     * the attribute ids.
     */
    override fun create(eid: Int, initialized: Boolean): Entity = EditorSharedLayoutEntityGeneratedImpl(eid, initialized, this)
}
