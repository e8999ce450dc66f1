/*
 * Builds a new RunFilePathCompleter with canPathBeRelative = false on each call, leaving
 * directoriesOnly at its default.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathCompleter
import fleet.schema.frontend.SchemaCompleter

internal object RunFilePathCompleterProvider : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter {
    return RunFilePathCompleter(canPathBeRelative = false)
  }
}
