/*
 * When invoked, sets the default value of a String value schema context to "5.8.0".
 */
package fleet.mercury.frontend

import fleet.schema.common.ValueSchema

internal object SwiftVersionSwiftVersionSchemaClosure2 : (ValueSchema.Context<String>) -> Unit {
  override fun invoke(context: ValueSchema.Context<String>) {
    context.defaultValue = "5.8.0"
  }
}
