/*
 * Database-backed entity for the JavaScript configurator. Reads and writes of sharedConfiguration
 * go through RTget and RTset, using the attribute id held by the schema object that created it.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedConfiguratorEntity

class JavaScriptProjectConfiguratorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: JavaScriptProjectConfiguratorGeneratedSchema) :
  BaseEntity(eid, JavaScriptProjectConfigurator::class, initialized), JavaScriptProjectConfigurator {

  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    set(new) {
      RTset(this, entitySchema.sharedConfigurationAttr, new)
    }
}
