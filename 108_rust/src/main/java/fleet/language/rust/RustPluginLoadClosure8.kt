/*
 * Acts as a no-argument factory that returns a new RsBacktraceMarkupProcessor instance on every
 * call.
 */
package fleet.language.rust

import fleet.language.rust.terminal.RsBacktraceMarkupProcessor

object RustPluginLoadClosure8 : () -> RsBacktraceMarkupProcessor {
  override fun invoke(): RsBacktraceMarkupProcessor {
    return RsBacktraceMarkupProcessor()
  }
}
