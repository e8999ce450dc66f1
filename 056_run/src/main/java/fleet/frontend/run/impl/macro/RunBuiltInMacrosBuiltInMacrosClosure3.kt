package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroContext
import fleet.frontend.run.api.macro.MacroProviderBuilder

/**
 * Macro of the run task type: evaluated only when a task type is in the context.
 */
internal object RunBuiltInMacrosBuiltInMacrosClosure3 : (MacroProviderBuilder) -> Unit {
  override fun invoke(builder: MacroProviderBuilder) {
    val taskType = builder.required(MacroContext.TaskType)
    builder.macro("TASK_TYPE") { taskType.value.id }
  }
}
