/*
 * Holds the five attribute ids found at registration and acts as the entity factory. Each instance
 * it creates receives this schema, so the instance's accessors use these ids.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class InlineCompletionToolbarEntityGeneratedSchema(val documentAttr: Long, val editorAttr: Long, val anchorAttr: Long, val pointAttr: Long, val completionEntityAttr: Long) : EntityFactory {

    override fun create(eid: Int, initialized: Boolean): Entity {
        return InlineCompletionToolbarEntityGeneratedImpl(eid, initialized, this)
    }
}
