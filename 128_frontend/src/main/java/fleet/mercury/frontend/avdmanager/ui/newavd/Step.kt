package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.common.NewAvdEntity

/** The steps of the new virtual device wizard, in the order the breadcrumbs show them. */
enum class Step(val displayLabel: String) {
  HARDWARE("Hardware"),
  SOFTWARE("Software"),
  CONFIGURATION("Configuration");

  /** A step can be opened once every step before it has made its choice. */
  fun isAccessibleWhenEntityIs(entity: NewAvdEntity): Boolean = when (this) {
    HARDWARE -> true
    SOFTWARE -> entity.definition != null
    CONFIGURATION -> entity.definition != null && entity.systemImage != null
  }

  companion object {
    /** The step where the device definition is chosen. */
    val DEFINITION: Step get() = HARDWARE

    /** The step where the system image is chosen. */
    val SYSTEM_IMAGE: Step get() = SOFTWARE
  }
}
