package fleet.git.frontend

/**
 * Clears the location error once the target folder exists.
 */
internal object CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x2 : (String?) -> String? {
  override fun invoke(error: String?): String? = null
}
