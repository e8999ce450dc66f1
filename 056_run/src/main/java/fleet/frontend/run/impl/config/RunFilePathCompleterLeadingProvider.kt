/*
 * Builds a new RunFilePathCompleter with canPathBeRelative = true on each call, leaving
 * directoriesOnly at its default.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathCompleter
import fleet.schema.frontend.SchemaCompleter

internal object RunFilePathCompleterLeadingProvider : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter {
    return RunFilePathCompleter(canPathBeRelative = true)
  }
}
