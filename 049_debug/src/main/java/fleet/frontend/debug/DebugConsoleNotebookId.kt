/*
 * Id value for a console notebook; two ids are equal only when both title and cwd match.
 */
package fleet.frontend.debug

internal data class DebugConsoleNotebookId(
  val title: String,
  val cwd: String,
)
