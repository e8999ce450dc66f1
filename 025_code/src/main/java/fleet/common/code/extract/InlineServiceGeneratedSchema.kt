/*
 * Holds the four attribute ids and creates InlineServiceGeneratedImpl entities that use them.
 */
package fleet.common.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class InlineServiceGeneratedSchema(uidAttr: Long, apiAttr: Long, providerAttr: Long, sourceOfTruthAttr: Long) : EntityFactory {
  public val uidAttr: Long = uidAttr

  public val apiAttr: Long = apiAttr

  public val providerAttr: Long = providerAttr

  public val sourceOfTruthAttr: Long = sourceOfTruthAttr

  /**
   * Passes itself in, so each created entity reads its attribute ids from this schema.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = InlineServiceGeneratedImpl(eid, initialized, this)
}
