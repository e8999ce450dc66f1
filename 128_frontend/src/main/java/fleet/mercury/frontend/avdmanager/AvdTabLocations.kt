package fleet.mercury.frontend.avdmanager

import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.common.NewAvdEntity

/** The location of a device manager tab: the address of its project root. */
internal fun AvdManagerTabEntity.toLocation(): AvdManagerLocation =
  AvdManagerLocation(sharedProjectRootEntity.fileAddress)

/** The location of a new-device tab: the address of its project root. */
internal fun NewAvdEntity.toLocation(): NewAvdLocation =
  NewAvdLocation(sharedProjectRootEntity.fileAddress)
