package fleet.wsl.frontend

/**
 * The address of an "inet" line, without its prefix length: "inet 172.20.1.2/20 brd ..." gives "172.20.1.2".
 */
internal object WslSupervisorReadWslIpIpsFromOutputClosure3 : (String) -> String {
  override fun invoke(line: String): String =
    line.split(' ').filter { it.isNotBlank() }.getOrElse(1) { "" }.substringBefore('/')
}
