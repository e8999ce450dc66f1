package fleet.dock.connectors.fus

interface FusSendMachinery {
  /**
   * Enables sending events for the specified [fusKind].
   */
  fun addTrackedFusKind(fusKind: FusApiKind)

  /**
   * Records [event] for the specified [fusKind].
   */
  suspend fun recordEvent(fusKind: FusApiKind, event: String)

  /**
   * A null endpoint is accepted.
   */
  fun defineEndpoint(fusKind: FusApiKind, endpoint: String?)

}
