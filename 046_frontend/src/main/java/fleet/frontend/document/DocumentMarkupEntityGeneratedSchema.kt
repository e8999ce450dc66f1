/*
 * Holds the attribute ids found by the registrar and builds DocumentMarkupEntityGeneratedImpl
 * entities tied to them.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentMarkupEntityGeneratedSchema(
    val documentAttr: Long,
    val debugNameAttr: Long,
    val gutterWidgetsAttr: Long,
    val inlaysAttr: Long,
    val interlinesAttr: Long,
    val intervalsAttr: Long,
    val layerAttr: Long,
    val postlinesAttr: Long,
) : EntityFactory {
    /**
     * Every created entity shares this one schema instance.
     */
    override fun create(eid: Int, initialized: Boolean): Entity {
        return DocumentMarkupEntityGeneratedImpl(
            id = eid,
            initialized = initialized,
            schema = this
        )
    }
}
