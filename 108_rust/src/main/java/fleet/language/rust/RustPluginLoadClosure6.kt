/*
 * Acts as a no-argument factory that builds a new RsPanicMarkupProcessor on every call.
 */
package fleet.language.rust

import fleet.language.rust.terminal.RsPanicMarkupProcessor

object RustPluginLoadClosure6 : () -> RsPanicMarkupProcessor {
  override fun invoke(): RsPanicMarkupProcessor {
    return RsPanicMarkupProcessor()
  }
}
