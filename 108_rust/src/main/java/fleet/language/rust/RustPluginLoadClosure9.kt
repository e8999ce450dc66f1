/*
 * Acts as a no-argument factory that builds a new RsBacktraceHashProcessor on every call.
 */
package fleet.language.rust

import fleet.language.rust.terminal.RsBacktraceHashProcessor

object RustPluginLoadClosure9 : () -> RsBacktraceHashProcessor {
  override fun invoke(): RsBacktraceHashProcessor {
    return RsBacktraceHashProcessor()
  }
}
