/*
 * Holds the attribute ids found during schema registration and creates entity objects that read
 * and write their properties through those ids.
 */
package fleet.common.code.symbols

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class FindSymbolServiceGeneratedSchema(
    public val uidAttr: Long,
    public val apiAttr: Long,
    public val providerAttr: Long,
    public val sourceOfTruthAttr: Long,
) : EntityFactory {
    public override fun create(eid: Int, initialized: Boolean): Entity {
        return FindSymbolServiceGeneratedImpl(eid, initialized, this)
    }
}
