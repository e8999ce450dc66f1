/*
 * Carries the four attribute ids resolved by the registrar and serves as the entity factory.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProjectRootWatcherEntityGeneratedSchema(
  val filePathSuffixAttr: Long,
  val sharedWorkspaceRootEntityAttr: Long,
  val projectConfiguratorEntityAttr: Long,
  val stateAttr: Long,
) : EntityFactory {
  /**
   * Each new entity gets its eid, the initialized flag and this schema.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = ProjectRootWatcherEntityGeneratedImpl(eid, initialized, this)
}
