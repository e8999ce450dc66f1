/*
 * Serializable enum naming where a formatter runs, either Local or Host.
 */
package fleet.common.code.formatter

import kotlinx.serialization.Serializable

@Serializable
enum class FormatterLocation {
  Local, Host
}
