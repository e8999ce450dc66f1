/*
 * Holds the ten attribute ids resolved by EditorLayoutEntityGeneratedRegistrar and serves as the
 * entity factory for EditorLayoutEntity.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorLayoutEntityGeneratedSchema(
    val documentAttr: Long,
    val editorAttr: Long,
    val editorFocusPlaceAttr: Long,
    val editorLayoutFocusPlaceAttr: Long,
    val editorMarkupAttr: Long,
    val editorSettingsAttr: Long,
    val linesCacheAttr: Long,
    val modalEntitiesAttr: Long,
    val scrollCommandAttr: Long,
    val userActionTimestampAttr: Long,
) : EntityFactory {
    /**
     * Passes itself into every entity it creates, so all instances share this one schema object.
     */
    override fun create(eid: Int, initialized: Boolean): Entity =
        EditorLayoutEntityGeneratedImpl(eid, initialized, this)
}
