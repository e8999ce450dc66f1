/*
 * Serializable severity levels stored in each problem entity's severity attribute.
 */
package fleet.plugins.smartMode.common

import kotlinx.serialization.Serializable

@Serializable
enum class SmartModeProblemSeverity {
  Error, Warning, Info,
}
