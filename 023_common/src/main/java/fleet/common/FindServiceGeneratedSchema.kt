/*
 * Keeps the six attribute ids resolved at registration and creates FindService entity instances
 * that share them.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FindServiceGeneratedSchema(
    val uidAttr: Long,
    val apiAttr: Long,
    val providerAttr: Long,
    val sourceOfTruthAttr: Long,
    val osAttr: Long,
    val servingHostAttr: Long
) : EntityFactory {
    /**
     * Hands this schema to each new instance along with its entity id and initialized flag.
     */
    override fun create(eid: Int, initialized: Boolean): Entity = FindServiceGeneratedImpl(eid, initialized, this)
}
