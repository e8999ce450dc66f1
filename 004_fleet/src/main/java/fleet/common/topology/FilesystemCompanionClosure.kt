package fleet.common.topology

// Constructor reference wrapping a service provider into a Filesystem.
internal object FilesystemCompanionClosure : (ServiceProvider2) -> Filesystem {
  /**
   * Builds a new Filesystem around the given provider on every call.
   */
  override fun invoke(p: ServiceProvider2): Filesystem {
    return Filesystem(p)
  }
}
