/*
 * Supplies DependsOnCompleter as the schema completer through a function object.
 */
package fleet.frontend.run.impl.config

import fleet.schema.frontend.SchemaCompleter

internal object DependsOnCompleterProvider : () -> SchemaCompleter {
  override fun invoke() = DependsOnCompleter
}
