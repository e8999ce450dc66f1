/*
 * Creates a Python console entity in a change, with an empty scratch document for its prompt,
 * bound to the given project root.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.createScratch
import fleet.common.fs.SharedProjectRootEntity

internal class PythonReplViewRegisterPythonReplEntityClosure1x2x1x1(private val projectRoot: SharedProjectRootEntity): (ChangeScope) -> PythonConsoleEntity {
  override fun invoke(cs: ChangeScope): PythonConsoleEntity {
    return cs.new(PythonConsoleEntity::class) {
      promptScratchDocument = cs.createScratch("", "debugger_note")
      // Variables whose presented type is NoneType are hidden.
      variableFilter = { variable -> variable.presentation.variableType != "NoneType" }
      this.projectRoot = projectRoot
    }
  }
}
