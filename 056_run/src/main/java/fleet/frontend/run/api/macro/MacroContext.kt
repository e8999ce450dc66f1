/*
 * A sealed set of typed context keys, where each object fixes the type of value it carries.
 */
package fleet.frontend.run.api.macro

sealed interface MacroContext<T> {
  data object FileAddress : MacroContext<fleet.api.FileAddress>
  data object TaskType : MacroContext<fleet.protocol.run.TaskType>
  data object Expand : MacroContext<Unit>
}
