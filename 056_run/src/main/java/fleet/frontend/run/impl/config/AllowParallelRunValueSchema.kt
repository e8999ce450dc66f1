/*
 * Sets the default of the Boolean value schema behind allowParallelRun to false.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.ValueSchema

internal object AllowParallelRunValueSchema : Function1<ValueSchema.Context<Boolean>, Unit> {
  override fun invoke(thisCanBe: ValueSchema.Context<Boolean>) {
    thisCanBe.defaultValue = false
  }
}
