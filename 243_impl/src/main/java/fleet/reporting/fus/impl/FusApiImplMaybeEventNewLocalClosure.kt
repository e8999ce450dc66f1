/*
 * Maps any string key to a new AtomicRef starting at zero, ignoring the key.
 */
package fleet.reporting.fus.impl

import fleet.util.AtomicRef

internal object FusApiImplMaybeEventNewLocalClosure : (String) -> AtomicRef<Int> {
  override fun invoke(it: String): AtomicRef<Int> {
    return AtomicRef(0)
  }
}
