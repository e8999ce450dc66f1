/*
 * Holds the attribute ids for uid and the project-root reference, and creates
 * ActiveSharedProjectRootGeneratedImpl instances that receive this schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ActiveSharedProjectRootGeneratedSchema(
  public val uidAttr: Long,
  public val sharedProjectRootEntityAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      ActiveSharedProjectRootGeneratedImpl(eid, initialized, this)
}
