/*
 * Singleton function object whose invoke always returns the fixed completer
 * AndroidSchemaCompleter.AppModuleName.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure7 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = AndroidSchemaCompleter.AppModuleName
}
