/*
 * Shifts an offset by the value relativeOffset holds at call time; a null value throws.
 */
package fleet.frontend.run.impl.terminal

import java.util.concurrent.atomic.AtomicReference

internal class TerminalBlockStoreUpdateMarkersToPreserveClosure2x1(private val relativeOffset: AtomicReference<Int?>) : (Int) -> Int {
  override fun invoke(it: Int): Int {
    return relativeOffset.get()!! + it
  }
}
