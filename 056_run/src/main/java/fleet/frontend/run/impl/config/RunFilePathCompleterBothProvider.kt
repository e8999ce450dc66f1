/*
 * Builds a new RunFilePathCompleter with canPathBeRelative = true and directoriesOnly = true on
 * each call.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathCompleter
import fleet.schema.frontend.SchemaCompleter

internal object RunFilePathCompleterBothProvider : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter {
    return RunFilePathCompleter(canPathBeRelative = true, directoriesOnly = true)
  }
}
