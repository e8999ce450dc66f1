/*
 * Wraps an entity registered under the AmperXcodeProjectConfigurator class, exposing one nullable
 * attribute whose id comes from the schema that created it.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedConfiguratorEntity

class AmperXcodeProjectConfiguratorGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: AmperXcodeProjectConfiguratorGeneratedSchema
) : fleet.plugins.amper.workspace.AmperXcodeProjectConfigurator, BaseEntity(eid, AmperXcodeProjectConfigurator::class, initialized) {
  /**
   * Reads and writes go through RTget and RTset, keyed by the schema's attribute id; the read
   * casts to a nullable type, so a missing value comes back as null.
   */
  var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    set(value) = RTset(this, entitySchema.sharedConfigurationAttr, value)
}
