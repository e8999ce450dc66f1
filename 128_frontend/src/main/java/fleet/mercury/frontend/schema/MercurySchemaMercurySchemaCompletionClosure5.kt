/*
 * Singleton function object whose invoke always returns the fixed completer
 * XcodeSchemaCompleter.XcodeTestName.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure5 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = XcodeSchemaCompleter.XcodeTestName
}
