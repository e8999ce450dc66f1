package fleet.ship

import fleet.dock.api.ShipParams
import fleet.util.serialization.defaultJson

/** Decodes the ship's parameters from their JSON with the serializer of the ship type's launcher. */
internal class ShipLauncherProviderImplWithShipLauncherConfigClosure2x2x1x2x2x1x1x1x1x1x1(
  private val typedShipLauncher: TypedShipLauncher<Any>,
  private val shipParams: ShipParams,
) : () -> Any {
  override fun invoke(): Any = defaultJson.decodeFromString(typedShipLauncher.serializer, shipParams.json)
}
