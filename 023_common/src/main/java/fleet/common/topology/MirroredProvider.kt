/*
 * Value record that pairs a topology endpoint with its identity fields and the set of services it
 * offers.
 */
package fleet.common.topology

import fleet.api.HostId
import fleet.util.UID

internal data class MirroredProvider(
  val endpoint: TopologyEndpointEntity,
  val uid: UID,
  val hostId: HostId,
  val processId: UID,
  val presentableName: String,
  val route: UID,
  val services: Set<MirroredService>,
)
