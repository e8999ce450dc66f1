/*
 * Maps an offset to relativeOffset + it - processedOffset; for example, 10 + 7 - 3 = 14. The
 * reference must hold a value, or the call throws.
 */
package fleet.frontend.run.impl.terminal

import java.util.concurrent.atomic.AtomicReference

internal class TerminalBlockStoreUpdateClosure4(private val relativeOffset: AtomicReference<Int?>, private val processedOffset: Int) : (Int) -> Int {
  override fun invoke(it: Int): Int {
    return relativeOffset.get()!! + it - processedOffset
  }
}
