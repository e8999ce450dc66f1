/*
 * Line comparator whose equality and hash both follow ignoreWhitespace, so lines that compare
 * equal also hash alike.
 */
package fleet.diff.common

public class FileDiffBuilderLineComparatorClosure(private val ignoreWhitespace: Boolean) : LowLevelDiff.Comparator<FileText.Line> {
  override fun compare(a: FileText.Line, b: FileText.Line): Boolean {
    return a.equals(b, ignoreWhitespace)
  }

  override fun hash(a: FileText.Line): Int {
    return a.hashCode(ignoreWhitespace)
  }
}
