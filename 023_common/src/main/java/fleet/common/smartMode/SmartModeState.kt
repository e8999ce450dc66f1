/*
 * Five smart mode states, serializable so the shared entity can store them.
 */
package fleet.common.smartMode

import kotlinx.serialization.Serializable

@Serializable
enum class SmartModeState{
  OFF, RUNNING, IDLE, STARTING, STOPPING
}
