/*
 * Keeps the numeric ids of the eight attributes resolved during registration and creates entity
 * instances bound to them.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class UnresolvedSymbolDialogEntityGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val closeOnAttr: Long,
  public val defaultActionAttr: Long,
  public val focusPolicyAttr: Long,
  public val labelAttr: Long,
  public val uriAttr: Long,
) : EntityFactory {
  /**
   * Passes itself so each instance can reach these attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = UnresolvedSymbolDialogEntityGeneratedImpl(eid, initialized, this)
}
