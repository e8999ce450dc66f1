/*
 * Serializable set of QA service source choices, including a disabled value.
 */
package fleet.ai.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class QAServiceSource {
  disabled, fleet, fleet_kotlin
}
