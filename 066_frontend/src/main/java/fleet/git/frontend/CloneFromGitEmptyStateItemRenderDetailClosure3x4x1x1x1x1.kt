package fleet.git.frontend

/**
 * Flags the source as failed.
 */
internal object CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x1 : (Boolean) -> Boolean {
  override fun invoke(failed: Boolean): Boolean = true
}
