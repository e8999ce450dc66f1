/*
 * Carries a provider's id, process id, host id and optional display name as one immutable value,
 * compared field by field as a data class.
 */
package fleet.common.topology

import com.jetbrains.fleet.rpc.errors.LinkFault
import fleet.api.HostId
import fleet.util.UID

internal data class LegacyProviderDescription(val uid: UID,
                                              val processId: UID,
                                              val hostId: HostId,
                                              val presentableName: String?) {

  /**
   * Returns the same fault object it receives, without wrapping or converting it.
   */
  private fun passThrough(fault: LinkFault): LinkFault {
    return fault
  }
}
