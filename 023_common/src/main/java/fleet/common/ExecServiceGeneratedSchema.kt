/*
 * Holds the six attribute ids that ExecServiceGeneratedImpl passes to RTget and RTset, and acts as
 * the factory that creates those entities.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// GENERATED - DO NOT MODIFY MANUALLY
class ExecServiceGeneratedSchema(val uidAttr: Long, apiAttr: Long, providerAttr: Long, sourceOfTruthAttr: Long, osAttr: Long, servingHostAttr: Long) : EntityFactory {

  val apiAttr: Long = apiAttr

  val providerAttr: Long = providerAttr

  val sourceOfTruthAttr: Long = sourceOfTruthAttr

  val osAttr: Long = osAttr

  val servingHostAttr: Long = servingHostAttr

  /**
   * Each created entity receives this same schema instance, so all entities share one set of
   * attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ExecServiceGeneratedImpl(eid, initialized, this)
  }
}
