package fleet.wsl.frontend

/**
 * Orders the addresses that `hostname -I` also printed (its output holds them separated by blanks) before the
 * others; the order among equals is kept.
 */
internal class WslSupervisorReadWslIpInlinedSortedByDescendingClosure(
  private val hostnameIOutput: List<String>,
) : Comparator<String> {
  private val hostnameIps: Set<String> = hostnameIOutput.flatMap { it.split(' ') }.filter { it.isNotBlank() }.toSet()

  override fun compare(a: String, b: String): Int =
    (b in hostnameIps).compareTo(a in hostnameIps)
}
