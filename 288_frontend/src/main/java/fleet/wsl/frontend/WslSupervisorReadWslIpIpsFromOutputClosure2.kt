package fleet.wsl.frontend

/**
 * Keeps the IPv4 address lines ("inet 172.20.1.2/20 brd ... scope global eth0").
 */
internal object WslSupervisorReadWslIpIpsFromOutputClosure2 : (String) -> Boolean {
  override fun invoke(line: String): Boolean = line.startsWith("inet ")
}
