/*
 * Sets the default of the workingDir String value schema to the empty string.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.ValueSchema

internal object WorkingDirValueSchema : Function1<ValueSchema.Context<String>, Unit> {
  override fun invoke(thisCanBe: ValueSchema.Context<String>) {
    thisCanBe.defaultValue = ""
  }
}
