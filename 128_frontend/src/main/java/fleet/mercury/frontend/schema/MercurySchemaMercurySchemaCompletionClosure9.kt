/*
 * Singleton function object whose invoke always returns the fixed completer
 * AndroidSchemaCompleter.TestClassName.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure9 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = AndroidSchemaCompleter.TestClassName
}
