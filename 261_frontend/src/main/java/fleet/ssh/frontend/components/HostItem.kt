/*
 * Models the rows of an SSH host list, where recent entries, configured hosts and headers carry a
 * display name.
 */
package fleet.ssh.frontend.components

import fleet.ssh.frontend.SshHostParams
import fleet.ssh.frontend.mina.FleetHostConfigEntry
import fleet.supervisor.api.ShipHostEntity

internal sealed interface HostItem {
  /**
   * Defaults to null, so Separator has no name.
   */
  val name: String?
    get() = null

  data object Separator : HostItem

  data class Recent(val entry: ShipHostEntity) : HostItem {
    override val name: String
    init {
      // The display name is the hostname stored in the entity's SSH host parameters
      val hostParams = entry.hostParams.get(SshHostParams.serializer())
      name = hostParams.hostname
    }
  }

  data class Host(val entry: FleetHostConfigEntry) : HostItem {
    /**
     * The name is the entry's host field, read once when the item is built.
     */
    override val name: String = entry.host
  }

  data class Header(override val name: String) : HostItem
}
