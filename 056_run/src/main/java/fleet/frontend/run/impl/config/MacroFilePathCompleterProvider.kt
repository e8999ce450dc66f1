/*
 * Builds a new MacroFilePathCompleter on each call, with canPathBeRelative = true and
 * directoriesOnly = true, as a schema completer.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.MacroFilePathCompleter
import fleet.schema.frontend.SchemaCompleter

internal object MacroFilePathCompleterProvider : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter {
    return MacroFilePathCompleter(canPathBeRelative = true, directoriesOnly = true)
  }
}
