/*
 * Singleton function object; each invoke hands back the same completer,
 * MercurySchemaCompleter.MercuryTestModuleName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure12 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = MercurySchemaCompleter.MercuryTestModuleName
}
