/*
 * Backs the Terraform configurator interface with a database entity. Its sharedConfiguration
 * property reads and writes one attribute taken from the supplied schema.
 */
package fleet.plugins.terraform.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedConfiguratorEntity

internal class TerraformProjectConfiguratorGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: TerraformProjectConfiguratorGeneratedSchema,
) : BaseEntity(eid, TerraformProjectConfigurator::class, initialized), TerraformProjectConfigurator {
  /**
   * The getter and setter both use entitySchema.sharedConfigurationAttr, so they address the same
   * attribute, and null is allowed.
   */
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() {
      return RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    }
    set(entity) {
      RTset(this, entitySchema.sharedConfigurationAttr, entity)
    }
}
