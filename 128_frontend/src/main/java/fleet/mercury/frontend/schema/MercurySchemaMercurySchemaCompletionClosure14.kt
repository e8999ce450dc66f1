/*
 * Singleton function object; each invoke hands back the same completer,
 * MercurySchemaCompleter.MercuryTestMethodName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure14 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = MercurySchemaCompleter.MercuryTestMethodName
}
