package fleet.common.topology

// Constructor reference wrapping a service provider into a Fsdaemon.
internal object FsdaemonCompanionClosure : (ServiceProvider2) -> Fsdaemon {
  /**
   * Builds a new Fsdaemon around the given provider on every call.
   */
  override fun invoke(p: ServiceProvider2): Fsdaemon {
    return Fsdaemon(p)
  }
}
