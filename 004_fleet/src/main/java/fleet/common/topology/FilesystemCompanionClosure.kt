package fleet.common.topology

// Constructor reference wrapping a service provider into a Filesystem.
internal object FilesystemCompanionClosure : (ServiceProviderEntity) -> Filesystem {
  /**
   * Builds a new Filesystem around the given provider on every call.
   */
  override fun invoke(p: ServiceProviderEntity): Filesystem {
    return Filesystem(p)
  }
}
