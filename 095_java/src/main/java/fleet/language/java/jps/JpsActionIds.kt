/*
 * Action identifiers for the JPS compile, cleanup and recompile commands.
 */
package fleet.language.java.jps

import elnovia.model.ActionId

internal object JpsActionIds {
  val compile = ActionId("jps-compile")
  val cleanup = ActionId("jps-cleanup")
  val recompile = ActionId("jps-recompile")
}
