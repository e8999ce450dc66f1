/*
 * Builds a new RunExecFilePathCompleter with canPathBeRelative = false on each call, returned as a
 * schema completer.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunExecFilePathCompleter
import fleet.schema.frontend.SchemaCompleter

internal object RunExecFilePathCompleterProvider : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter {
    return RunExecFilePathCompleter(canPathBeRelative = false)
  }
}
