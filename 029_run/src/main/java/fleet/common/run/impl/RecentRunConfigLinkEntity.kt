package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.SharedEntity

/**
 * One-to-one link between a recent entry and a config; each side is unique, and deleting either
 * deletes the link.
 */
interface RecentRunConfigLinkEntity : SharedEntity {
  @CascadeDeleteBy
  @Unique
  var recent: RecentRunConfigEntity
  @CascadeDeleteBy
  @Unique
  var config: RunConfigEntity
}
