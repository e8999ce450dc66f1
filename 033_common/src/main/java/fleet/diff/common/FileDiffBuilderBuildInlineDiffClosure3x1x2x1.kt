/*
 * Called once per word fragment, it appends the fragment's text to the shared lineText and records
 * where the deleted and inserted pieces sit in that merged string.
 */
package fleet.diff.common

import andel.text.TextRange

internal class FileDiffBuilderBuildInlineDiffClosure3x1x2x1(
  private val deletes: ArrayList<TextRange>,
  private val lineText: StringBuilder,
  private val oldLine: FileText.Line,
  private val inserts: ArrayList<TextRange>,
  private val newLine: FileText.Line,
) : (FileDiffBuilder.InlineDiffFragment, Boolean) -> Unit {
  override fun invoke(f: FileDiffBuilder.InlineDiffFragment, modified: Boolean) {
    if (modified) {
      if (f.oldRange.length > 0) {
        // The range starts at the current end of lineText, so it covers exactly the text appended
        // next, and deleted text comes before inserted text.
        deletes.add(rangeOf(lineText.length, f.oldRange.length.toInt()))
        lineText.append(oldLine.subStr(f.oldRange))
      }

      if (f.newRange.length > 0) {
        inserts.add(rangeOf(lineText.length, f.newRange.length.toInt()))
        lineText.append(newLine.subStr(f.newRange))
      }
    }
    else {
      // Unchanged text is copied once, from the new line.
      lineText.append(newLine.subStr(f.newRange))
    }
  }
}
