package fleet.common.topology

// Constructor reference wrapping a service provider into a Fsdaemon.
internal object FsdaemonCompanionClosure : (ServiceProviderEntity) -> Fsdaemon {
  /**
   * Builds a new Fsdaemon around the given provider on every call.
   */
  override fun invoke(p: ServiceProviderEntity): Fsdaemon {
    return Fsdaemon(p)
  }
}
