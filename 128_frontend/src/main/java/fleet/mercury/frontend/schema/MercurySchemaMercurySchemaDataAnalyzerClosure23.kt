/*
 * Singleton zero-argument function whose every call returns the
 * MercuryDataAnalyser.MercuryTestMethodName analyzer object.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure23 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return MercuryDataAnalyser.MercuryTestMethodName
  }
}
