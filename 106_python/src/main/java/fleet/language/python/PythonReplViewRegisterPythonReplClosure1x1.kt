/*
 * Builds the default navigation location for the REPL view. Its jump action triggers the
 * jump-to-Python-REPL action id, and the location supplier returns null.
 */
package fleet.language.python

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object PythonReplViewRegisterPythonReplClosure1x1 :
  (DefaultLocationBuilder<PythonReplViewLocation>) -> DefaultLocation<PythonReplViewLocation> {
  override fun invoke(builder: DefaultLocationBuilder<PythonReplViewLocation>): DefaultLocation<PythonReplViewLocation> {
    builder.defineJumpAction { trigger(PythonActionId.JumpToPythonRepl.id) }
    return builder.DefaultLocation { null }
  }
}
