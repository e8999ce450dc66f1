/*
 * Singleton function object; each invoke hands back the same completer,
 * AndroidSchemaCompleter.InstrumentedTestModuleName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure8 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = AndroidSchemaCompleter.InstrumentedTestModuleName
}
