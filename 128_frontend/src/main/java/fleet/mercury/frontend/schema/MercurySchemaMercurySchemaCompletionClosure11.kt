/*
 * Singleton function object; each invoke hands back the same completer,
 * MercurySchemaCompleter.MercuryAppModuleName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure11 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = MercurySchemaCompleter.MercuryAppModuleName
}
