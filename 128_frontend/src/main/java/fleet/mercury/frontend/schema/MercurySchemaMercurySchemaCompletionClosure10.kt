/*
 * Singleton function object; each invoke hands back the same completer,
 * AndroidSchemaCompleter.TestMethodName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure10 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = AndroidSchemaCompleter.TestMethodName
}
