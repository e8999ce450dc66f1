/*
 * Singleton function object; each invoke hands back the same completer,
 * XcodeSchemaCompleter.XcodeTestSuiteName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure4 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = XcodeSchemaCompleter.XcodeTestSuiteName
}
