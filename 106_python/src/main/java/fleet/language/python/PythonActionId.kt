/*
 * Python-specific action identifiers, each wrapping its string as an ActionId.
 */
package fleet.language.python

import elnovia.model.ActionId

enum class PythonActionId(id: String) {
  NewPythonRepl("new-python-repl"),
  JumpToPythonRepl("python/console/jump-to-tool")
  ;

  val id = ActionId(id)
}
