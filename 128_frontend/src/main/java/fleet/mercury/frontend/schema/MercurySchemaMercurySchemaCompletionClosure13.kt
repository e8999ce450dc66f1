/*
 * Singleton function object; each invoke hands back the same completer,
 * MercurySchemaCompleter.MercuryTestSuiteName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure13 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = MercurySchemaCompleter.MercuryTestSuiteName
}
