/*
 * Keeps offsets strictly below relativeScreenOffset: with 5, the offset 4 passes and 5 does not.
 */
package fleet.frontend.run.impl.terminal

internal class TerminalBlockStoreUpdateMarkersToPreserveClosure2x2(private val relativeScreenOffset: Int) : (Int) -> Boolean {
  override fun invoke(it: Int): Boolean {
    return it < relativeScreenOffset
  }
}
