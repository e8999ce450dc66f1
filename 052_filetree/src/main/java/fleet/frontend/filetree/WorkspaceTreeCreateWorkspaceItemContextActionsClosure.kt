package fleet.frontend.filetree

// Context action that does nothing
internal object WorkspaceTreeCreateWorkspaceItemContextActionsClosure : () -> Unit {
  /**
   * Intentionally empty; invoking it has no effect.
   */
  override fun invoke() {}
}
