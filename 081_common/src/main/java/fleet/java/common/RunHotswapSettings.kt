/*
 * Serializable three-way hotswap setting, which kotlinx serialization writes by each constant's
 * name.
 */
package fleet.java.common

import kotlinx.serialization.Serializable

@Serializable
enum class RunHotswapSettings {
  Ask,
  Always,
  Never
}
