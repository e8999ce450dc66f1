/*
 * Holds the numeric ids of the uid, api, provider and sourceOfTruth attributes, and builds
 * RunAnythingService entity objects that use them.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class RunAnythingServiceGeneratedSchema(public val uidAttr: Long, public val apiAttr: Long, public val providerAttr: Long, public val sourceOfTruthAttr: Long) : EntityFactory {
  /**
   * Each created entity gets this same schema, so every instance shares one set of attribute ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = RunAnythingServiceGeneratedImpl(eid, initialized, this)
}
