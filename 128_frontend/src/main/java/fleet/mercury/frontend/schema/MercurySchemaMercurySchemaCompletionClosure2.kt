/*
 * Singleton function object; each invoke hands back the nested completer
 * XcodeSchemaCompleter.XcodeTargetName.App, unchanged between calls.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure2 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = XcodeSchemaCompleter.XcodeTargetName.App
}
