/*
 * Singleton function object whose invoke always returns the fixed completer
 * XcodeSchemaCompleter.XcodeProjectName.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = XcodeSchemaCompleter.XcodeProjectName
}
