/*
 * Keeps the numeric ids of the uid, document and owner attributes and creates
 * SolutionViewDocumentRetainerEntityGeneratedImpl instances that are handed this schema.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SolutionViewDocumentRetainerEntityGeneratedSchema(
    val uidAttr: Long,
    val documentAttr: Long,
    val ownerAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity = SolutionViewDocumentRetainerEntityGeneratedImpl(eid, initialized, this)
}
