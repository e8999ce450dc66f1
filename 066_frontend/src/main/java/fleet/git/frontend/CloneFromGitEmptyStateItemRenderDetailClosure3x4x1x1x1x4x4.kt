package fleet.git.frontend

/**
 * Clears the progress line once the clone command is over, which hides the progress block.
 */
internal object CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x4 : (String) -> String {
  override fun invoke(line: String): String = ""
}
