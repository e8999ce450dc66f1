package fleet.common

/**
 * changedByUser is true only for ManuallyEnabled; every automatic source is false.
 */
enum class SmartModeInitiationReason(val changedByUser: Boolean) {
  ManuallyEnabled(true),
  AutonomousBackendConnected(false),
  Test(false),
  // auto-enabling smart mode based on the startup options
  StartupOption(false)
}
