/*
 * Extension properties wrap a nullable file address or task type in a binding under the matching
 * context key.
 */
package fleet.frontend.run.api.macro

import fleet.api.FileAddress
import fleet.protocol.run.TaskType

val FileAddress?.macroBinding: MacroContextBinding<FileAddress>
  get() = MacroContextBinding(MacroContext.FileAddress, this)

val TaskType?.macroBinding: MacroContextBinding<TaskType>
  get() = MacroContextBinding(MacroContext.TaskType, this)
