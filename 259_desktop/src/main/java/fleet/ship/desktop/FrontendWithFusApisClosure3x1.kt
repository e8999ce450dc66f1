package fleet.ship.desktop

import fleet.dock.impl.fus.MachineIdManager

// Default anonymized machine id generator when the dock context gives none; (salt, purpose) go to MachineIdManager unchanged.
internal object FrontendWithFusApisClosure3x1 : (String, String) -> String {
  override fun invoke(p1: String, p2: String): String {
    return MachineIdManager.getAnonymizedMachineId(p1, p2)
  }
}
