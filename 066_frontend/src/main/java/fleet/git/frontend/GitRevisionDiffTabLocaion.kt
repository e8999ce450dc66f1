/*
 * Serializable tab location for a revision diff: display texts, directory, diff target, expand
 * setting, and a pair of caret lists per file, empty by default.
 */
package fleet.git.frontend

import andel.editor.CaretPosition
import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class GitRevisionDiffTabLocaion(
  val title: String,
  val tooltip: String?,
  val statusBar: String?,
  val directory: FileAddress,
  val target: GitDiffTarget,
  val expand: Expand,
  @Serializable(CaretsSerializer::class)
  val carets: Map<FileAddress, Pair<List<CaretPosition>, List<CaretPosition>>> = emptyMap(),
) {
  /**
   * An empty companion still lets extensions be declared on it.
   */
  companion object
}
