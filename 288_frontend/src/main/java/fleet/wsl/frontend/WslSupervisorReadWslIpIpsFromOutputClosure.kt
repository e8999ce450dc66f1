package fleet.wsl.frontend

/**
 * A line of `ip addr show up` without its indentation.
 */
internal object WslSupervisorReadWslIpIpsFromOutputClosure : (String) -> String {
  override fun invoke(line: String): String = line.trim()
}
