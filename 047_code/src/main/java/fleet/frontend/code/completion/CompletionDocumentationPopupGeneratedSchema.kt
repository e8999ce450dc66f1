/*
 * Holds the Long ids of the ten attributes a CompletionDocumentationPopup uses and serves as the
 * EntityFactory that builds its entities.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CompletionDocumentationPopupGeneratedSchema(
    val documentAttr: Long,
    val editorAttr: Long,
    val anchorAttr: Long,
    val pointAttr: Long,
    val applyAltEnterAttr: Long,
    val applyPrimaryFixAttr: Long,
    val contentAttr: Long,
    val errorMessagesAttr: Long,
    val fixesCountAttr: Long,
    val completionSessionAttr: Long,
) : EntityFactory {
    /**
     * Passes this schema to every new entity, along with its eid and initialized flag.
     */
    override fun create(eid: Int, initialized: Boolean): Entity =
        CompletionDocumentationPopupGeneratedImpl(eid, initialized, this)
}
