/*
 * Pairs a WSL distribution id with its WSL version number.
 */
package fleet.wsl.frontend

data class WslDistributionAndVersion(
  val wslId: WslId,
  val version: Int,
) {
  override fun toString(): String = "($wslId, version=$version)"
}
