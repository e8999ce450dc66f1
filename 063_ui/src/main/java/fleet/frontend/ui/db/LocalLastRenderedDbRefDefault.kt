/*
 * Default factory that throws, so a missing last-rendered DB reference fails at first use.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import fleet.util.AtomicRef

internal object LocalLastRenderedDbRefDefault : kotlin.Function0<AtomicRef<DB>> {
  override fun invoke(): AtomicRef<DB> {
    error("LocalLastKnownDbRef is not provided")
  }
}
