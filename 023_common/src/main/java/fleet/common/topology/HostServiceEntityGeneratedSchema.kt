/*
 * Holds the six attribute ids found by HostServiceEntityGeneratedRegistrar and acts as the
 * EntityFactory for this entity type. create builds a HostServiceEntityGeneratedImpl for each
 * entity id and initialized flag, and hands it this schema.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class HostServiceEntityGeneratedSchema(uidAttr: Long, apiAttr: Long, providerAttr: Long,
    sourceOfTruthAttr: Long, osAttr: Long, servingHostAttr: Long) : EntityFactory {
  val uidAttr: Long

  val apiAttr: Long

  val providerAttr: Long

  val sourceOfTruthAttr: Long

  val osAttr: Long

  val servingHostAttr: Long

  init {
    this.uidAttr = uidAttr
    this.apiAttr = apiAttr
    this.providerAttr = providerAttr
    this.sourceOfTruthAttr = sourceOfTruthAttr
    this.osAttr = osAttr
    this.servingHostAttr = servingHostAttr
  }

  override fun create(eid: Int, initialized: Boolean) : Entity = HostServiceEntityGeneratedImpl(eid, initialized, this)
}
