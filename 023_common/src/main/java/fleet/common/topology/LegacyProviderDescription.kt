/*
 * Plain value holder for a provider's uid, process id, host and optional display name.
 */
package fleet.common.topology

import fleet.api.HostId
import fleet.util.UID

internal data class LegacyProviderDescription(
  val uid: UID,
  val processId: UID,
  val hostId: HostId,
  val presentableName: String?
)
