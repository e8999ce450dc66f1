/*
 * Walks line diff fragments in order, keeping shift as the net line-count change (new minus old)
 * of fragments already passed.
 */
package fleet.diff.common

public class DiffFragmentsIterator(private val list: List<FileDiffBuilder.LineDiffFragment>) {

  public var shift: Int = 0
  private var i: Int = 0
  private var current: FileDiffBuilder.LineDiffFragment? = null

  public fun next(): FileDiffBuilder.LineDiffFragment? {
    current?.let {
      // Applied only on the following call, so shift never includes the fragment just returned.
      shift += it.newLines.length - it.oldLines.length
    }
    current = if (i < list.size) list[i] else null
    i++
    return current
  }
}
