package fleet.wsl.frontend

/**
 * Drops empty and loopback addresses: the container is reached from Windows, never on its own loopback.
 */
internal object WslSupervisorReadWslIpIpsFromOutputClosure4 : (String) -> Boolean {
  override fun invoke(ip: String): Boolean = ip.isNotEmpty() && !ip.startsWith("127.")
}
