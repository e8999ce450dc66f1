/*
 * Carries three numeric attribute ids and, as an entity factory, builds an entity from an eid and
 * an initialized flag, passing itself along.
 */
package fleet.common.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class FrontendFocusedEntityGeneratedSchema(
  public val uidAttr: Long,
  public val focusedAttr: Long,
  public val userAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      FrontendFocusedEntityGeneratedImpl(eid, initialized, this)
}
