/*
 * Holds the four attribute ids that BinaryFileEntityGeneratedImpl reads and writes, and creates
 * that implementation for an eid, passing itself in.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class BinaryFileEntityGeneratedSchema(
  public val uidAttr: Long,
  public val fileAddressAttr: Long,
  public val lastSeenHashAttr: Long,
  public val sureBinaryAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      BinaryFileEntityGeneratedImpl(eid, initialized, this)
}
