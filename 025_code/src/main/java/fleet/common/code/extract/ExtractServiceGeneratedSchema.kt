/*
 * Holds the attribute ids for the extract service's four properties and serves as the factory that
 * wraps an entity id in ExtractServiceGeneratedImpl.
 */
package fleet.common.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ExtractServiceGeneratedSchema(public val uidAttr: Long, public val apiAttr: Long, public val providerAttr: Long, public val sourceOfTruthAttr: Long) : EntityFactory {

    public override fun create(eid: Int, initialized: Boolean): Entity = ExtractServiceGeneratedImpl(eid, initialized, this)

}
