/*
 * Holds the eight attribute ids that the generated entity reads and writes, and serves as its
 * factory, handing itself to each instance it creates.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ExpressionMarkupEntityGeneratedSchema(
    val documentAttr: Long,
    val debugNameAttr: Long,
    val gutterWidgetsAttr: Long,
    val inlaysAttr: Long,
    val interlinesAttr: Long,
    val intervalsAttr: Long,
    val layerAttr: Long,
    val postlinesAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return ExpressionMarkupEntityGeneratedImpl(eid, initialized, this)
    }
}
