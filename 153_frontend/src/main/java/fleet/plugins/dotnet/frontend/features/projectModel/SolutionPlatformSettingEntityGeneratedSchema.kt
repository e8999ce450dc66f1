/*
 * Holds the five attribute ids resolved by the registrar and serves as the factory for
 * SolutionPlatformSettingEntity instances.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class SolutionPlatformSettingEntityGeneratedSchema(
  val nameAttr: Long,
  val optionsAttr: Long,
  val rootAttr: Long,
  val valueAttr: Long,
  val producerAttr: Long,
) : EntityFactory {

  /**
   * Passes itself to each instance, so all instances share these attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SolutionPlatformSettingEntityGeneratedImpl(eid, initialized, this)
  }
}
