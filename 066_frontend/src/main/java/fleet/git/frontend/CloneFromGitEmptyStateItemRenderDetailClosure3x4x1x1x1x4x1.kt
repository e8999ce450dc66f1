package fleet.git.frontend

import fleet.api.RpcResult

/**
 * Shows why the target folder could not be created.
 */
internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x1(private val dirResult: RpcResult.Failure<*>) : (String?) -> String? {
  override fun invoke(error: String?): String? = "Cannot create directory: ${dirResult.error}"
}
