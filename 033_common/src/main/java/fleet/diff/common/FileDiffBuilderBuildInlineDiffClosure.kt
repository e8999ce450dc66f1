/*
 * Builds one inline line per new line of a fragment, using the old line at the same index for the
 * left-side number and offset.
 */
package fleet.diff.common

internal class FileDiffBuilderBuildInlineDiffClosure(
  private val newText: FileText,
  private val oldText: FileText,
) : (FileDiffBuilder.LineDiffFragment) -> List<InlineDiffLine> {
  override fun invoke(fragment: FileDiffBuilder.LineDiffFragment): List<InlineDiffLine> {
    return fragment.newLines.mapIndexed { i, new ->
      val newLine = newText.getLine(new)
      // Inserted lines past the end of the old range get a null left line number and leftStart 0.
      val oldLine = if (i < fragment.oldLines.length) oldText.getLine(fragment.oldLines.start + i) else null

      InlineDiffLine(
        newLine.lineText.toString(),
        null,
        oldLine?.lineNumber,
        newLine.lineNumber,
        leftStart = oldLine?.start ?: 0,
        rightStart = newLine.start,
      )
    }
  }
}
