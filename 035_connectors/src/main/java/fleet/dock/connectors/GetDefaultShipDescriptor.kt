package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import kotlin.coroutines.CoroutineContext

/** The default ship descriptor that the dock put into this coroutine context (the form `context.getDefaultShipDescriptor()`). */
@JvmName("getDefaultShipDescriptorOfContext")
fun CoroutineContext.getDefaultShipDescriptor(): ShipDescriptor = defaultShipDescriptor
