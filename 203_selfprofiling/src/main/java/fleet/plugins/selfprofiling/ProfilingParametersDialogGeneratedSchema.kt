/*
 * Holds the numeric ids of the eight attributes resolved by the registrar and serves as the
 * EntityFactory for ProfilingParametersDialog entities.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ProfilingParametersDialogGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val closeOnAttr: Long,
  public val defaultActionAttr: Long,
  public val focusPolicyAttr: Long,
  public val callbackAttr: Long,
  public val optionsAttr: Long,
) : EntityFactory {
  /**
   * Passes itself to each new entity, so every instance shares these attribute ids. eid and
   * initialized are forwarded unchanged.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      ProfilingParametersDialogGeneratedImpl(eid, initialized, this)
}
