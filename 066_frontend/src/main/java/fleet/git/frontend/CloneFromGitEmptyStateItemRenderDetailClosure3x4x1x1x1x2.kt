package fleet.git.frontend

import fleet.api.FileAddress

/**
 * Shows why the location could not be used: the failure's message, or a generic text when it has none.
 */
internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x2(private val locationResult: Result<FileAddress>) : (String?) -> String? {
  override fun invoke(error: String?): String? = locationResult.exceptionOrNull()?.let { it.message ?: "Invalid location" }
}
