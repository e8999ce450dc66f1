package fleet.common.smartMode

/**
 * Stored shared state; OFF is also the value used when no state entity exists.
 */
enum class SmartModeState{
  OFF, RUNNING, IDLE, STARTING, STOPPING
}
