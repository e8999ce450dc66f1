/*
 * Singleton function object; each invoke hands back the same completer,
 * XcodeSchemaCompleter.XcodeBuildConfigurationName, without creating anything.
 */
package fleet.mercury.frontend.schema

import fleet.schema.frontend.SchemaCompleter

internal object MercurySchemaMercurySchemaCompletionClosure6 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = XcodeSchemaCompleter.XcodeBuildConfigurationName
}
