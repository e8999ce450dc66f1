package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.SharedEntity

/**
 * Links an owner to a run configuration; deleting either side deletes this link.
 */
interface ConfigurationComposition : SharedEntity {
  @CascadeDeleteBy
  var owner: Entity

  /**
   * Deleting this link also deletes the referenced run configuration.
   */
  @CascadeDelete
  @CascadeDeleteBy
  var runConfiguration: RunConfigEntity
}
