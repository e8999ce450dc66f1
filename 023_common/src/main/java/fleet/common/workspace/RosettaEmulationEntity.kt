/*
 * Shared entity that pairs a HostId with a presentable name.
 */
package fleet.common.workspace

import fleet.api.HostId
import fleet.kernel.SharedEntity

interface RosettaEmulationEntity : SharedEntity {
  var hostId: HostId

  var presentableName: String
}
