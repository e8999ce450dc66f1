/*
 * Builds one inline line per old line of a fragment, using the new line at the same index for the
 * right-side number and offset.
 */
package fleet.diff.common

internal class FileDiffBuilderBuild3WayInlineDiffClosure(
  private val oldText: FileText,
  private val newText: FileText,
) : (FileDiffBuilder.LineDiffFragment) -> List<InlineDiffLine> {
  override fun invoke(fragment: FileDiffBuilder.LineDiffFragment): List<InlineDiffLine> {
    return fragment.oldLines.mapIndexed { i, old ->
      val oldLine = oldText.getLine(old)
      // Old lines past the end of the new range get a null right line number and rightStart 0.
      val newLine = if (i < fragment.newLines.length) newText.getLine(fragment.newLines.start + i) else null

      InlineDiffLine(
        oldLine.lineText.toString(),
        null,
        oldLine.lineNumber,
        newLine?.lineNumber,
        leftStart = oldLine.start,
        rightStart = newLine?.start ?: 0,
      )
    }
  }
}
