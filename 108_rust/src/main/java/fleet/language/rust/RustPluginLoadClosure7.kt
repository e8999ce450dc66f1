/*
 * Acts as a no-argument factory that builds a new RsRustcMarkupProcessor on every call.
 */
package fleet.language.rust

import fleet.language.rust.terminal.RsRustcMarkupProcessor

object RustPluginLoadClosure7 : () -> RsRustcMarkupProcessor {
  override fun invoke(): RsRustcMarkupProcessor {
    return RsRustcMarkupProcessor()
  }
}
