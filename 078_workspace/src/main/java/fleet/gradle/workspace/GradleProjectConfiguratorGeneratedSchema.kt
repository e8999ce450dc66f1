/*
 * Factory that builds implementation objects by entity id and gives each one this schema to look
 * up attributes.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class GradleProjectConfiguratorGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return GradleProjectConfiguratorGeneratedImpl(eid, initialized, this)
  }

}
