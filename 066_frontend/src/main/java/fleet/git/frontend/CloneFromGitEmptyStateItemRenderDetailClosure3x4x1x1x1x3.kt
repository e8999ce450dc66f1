package fleet.git.frontend

/**
 * Reports that the target folder named after the repository already has files in it.
 */
internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x3(private val repoName: String) : (String?) -> String? {
  override fun invoke(error: String?): String? = "Directory '$repoName' already exists and is not empty"
}
