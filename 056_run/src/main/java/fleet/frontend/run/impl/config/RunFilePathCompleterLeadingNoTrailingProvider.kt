/*
 * Builds a new RunFilePathCompleter with canPathBeRelative = true and directoriesOnly = false on
 * each call.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathCompleter
import fleet.schema.frontend.SchemaCompleter

internal object RunFilePathCompleterLeadingNoTrailingProvider : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter {
    return RunFilePathCompleter(canPathBeRelative = true, directoriesOnly = false)
  }
}
