package fleet.common.ship

/**
 * Performs one command sent to the program from outside (see [shipCommandHandler]); [params] are
 * the command's named arguments, the result goes back to the sender.
 */
fun interface ShipCommandHandler {
  suspend fun perform(params: Map<String, Any?>): Any?
}
