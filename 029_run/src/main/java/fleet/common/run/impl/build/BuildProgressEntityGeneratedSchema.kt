/*
 * Holds the attribute ids the registrar resolved and, as the entity factory, creates
 * implementation objects that all read and write through these same ids.
 */
package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class BuildProgressEntityGeneratedSchema(public val uidAttr: Long, public val buildResultAttr: Long, public val configFileAddressAttr: Long, public val idAttr: Long, public val lastReceivedEventIdAttr: Long, public val titleAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = BuildProgressEntityGeneratedImpl(eid, initialized, this)
}
