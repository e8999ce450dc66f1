/*
 * Ignores its input and returns locationResult's failure message, or null on success.
 */
package fleet.git.frontend

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x3x1x1x1x1x2(private val locationResult: Result<*>) : (String?) -> String? {
  override fun invoke(input: String?): String? {
    val error = locationResult.exceptionOrNull()
    return error?.message
  }
}
