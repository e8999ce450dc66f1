/*
 * Holds the attribute ids for uid, file address and source, and creates
 * ExcludedDirectoryEntityGeneratedImpl instances that receive this schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ExcludedDirectoryEntityGeneratedSchema(
  public val uidAttr: Long,
  public val fileAddressAttr: Long,
  public val sourceAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      ExcludedDirectoryEntityGeneratedImpl(eid, initialized, this)
}
