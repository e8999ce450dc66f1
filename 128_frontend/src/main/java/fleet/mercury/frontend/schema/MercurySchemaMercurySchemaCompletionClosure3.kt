/*
 * Singleton function object; each invoke hands back the nested completer
 * XcodeSchemaCompleter.XcodeTargetName.Test, unchanged between calls.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure3 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = XcodeSchemaCompleter.XcodeTargetName.Test
}
