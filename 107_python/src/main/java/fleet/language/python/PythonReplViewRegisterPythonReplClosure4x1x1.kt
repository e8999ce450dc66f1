/*
 * Deletes the captured Python console entity within a change if it still exists, returning true
 * only when a deletion happened.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class PythonReplViewRegisterPythonReplClosure4x1x1(private val pythonConsoleEntity: PythonConsoleEntity): (ChangeScope) -> Boolean {
  override fun invoke(cs: ChangeScope): Boolean {
    if (pythonConsoleEntity.exists()) {
      cs.delete(pythonConsoleEntity)
      return true
    }
    return false
  }
}
