/*
 * Holds the six attribute ids for ArchiveService entities and, as their factory, passes itself to
 * each new ArchiveServiceGeneratedImpl.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ArchiveServiceGeneratedSchema(
  public val uidAttr: Long,
  public val apiAttr: Long,
  public val providerAttr: Long,
  public val sourceOfTruthAttr: Long,
  public val osAttr: Long,
  public val servingHostAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity = ArchiveServiceGeneratedImpl(eid, initialized, this)
}
