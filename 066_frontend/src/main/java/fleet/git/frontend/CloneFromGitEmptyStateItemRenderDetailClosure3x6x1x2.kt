/*
 * Maps any input text to an empty string, ignoring its content.
 */
package fleet.git.frontend

internal object CloneFromGitEmptyStateItemRenderDetailClosure3x6x1x2 : (String) -> String {
  override fun invoke(text: String): String {
    return ""
  }
}
