/*
 * Matches stack-trace lines that start with a tab, such as frame lines.
 */
package fleet.mercury.workspace.compose

internal object DesktopPreviewRendererStacktraceWithoutInternalFramesClosure2 : (String) -> Boolean {
  override fun invoke(line: String): Boolean = line.startsWith("\t")
}
