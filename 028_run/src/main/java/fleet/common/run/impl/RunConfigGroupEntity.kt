/*
 * Shared base for config groups, with an indexed group name for lookup.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Indexed
import fleet.kernel.SharedEntity

interface RunConfigGroupEntity : SharedEntity {
  @Indexed
  var groupName: String
}
