/*
 * Holds the five attribute ids resolved by the registrar and acts as the factory that wraps each
 * entity id in an implementation sharing these ids.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SolutionConfigurationSettingEntityGeneratedSchema(val nameAttr: Long, val optionsAttr: Long, val rootAttr: Long, val valueAttr: Long, val producerAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SolutionConfigurationSettingEntityGeneratedImpl(eid, initialized, this)
}
