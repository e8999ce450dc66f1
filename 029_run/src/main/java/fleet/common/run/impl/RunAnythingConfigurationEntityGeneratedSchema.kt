/*
 * Holds one attribute id per entity property and builds entity objects that read and write through
 * those ids.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunAnythingConfigurationEntityGeneratedSchema(
  val commandAttr: Long,
  val iconAttr: Long,
  val idAttr: Long,
  val taskTypeAttr: Long,
  val titleAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    RunAnythingConfigurationEntityGeneratedImpl(eid, initialized, this)
}
