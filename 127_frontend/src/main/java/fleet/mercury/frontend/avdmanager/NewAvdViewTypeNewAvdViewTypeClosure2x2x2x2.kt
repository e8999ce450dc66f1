package fleet.mercury.frontend.avdmanager

import fleet.mercury.common.NewAvdEntity

/** The current location of the new-device tab: the address of its project root. */
internal class NewAvdViewTypeNewAvdViewTypeClosure2x2x2x2(private val entity: NewAvdEntity) : () -> NewAvdLocation? {
  override fun invoke(): NewAvdLocation? = entity.toLocation()
}
