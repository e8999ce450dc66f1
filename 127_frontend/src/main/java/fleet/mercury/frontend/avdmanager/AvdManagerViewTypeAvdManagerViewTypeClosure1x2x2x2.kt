package fleet.mercury.frontend.avdmanager

import fleet.mercury.common.AvdManagerTabEntity

/** The current location of the device manager tab: the address of its project root. */
internal class AvdManagerViewTypeAvdManagerViewTypeClosure1x2x2x2(private val entity: AvdManagerTabEntity) : () -> AvdManagerLocation? {
  override fun invoke(): AvdManagerLocation? = entity.toLocation()
}
