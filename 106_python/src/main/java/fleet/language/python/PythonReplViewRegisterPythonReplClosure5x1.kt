package fleet.language.python

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.navigation.ViewEntity

/**
 * Extracts the view type focus counter and the run node entity of a Python console
 */
internal object PythonReplViewRegisterPythonReplClosure5x1 : (PythonConsoleEntity) -> Pair<Long?, RunNodeEntity?> {
  override fun invoke(notebook: PythonConsoleEntity): Pair<Long?, RunNodeEntity?> {
    val viewEntity = lookupOne(ViewEntity<*>::userEntity, notebook)
    // Null when no view is bound to this console; the run node is returned regardless.
    val toolWindowId = viewEntity?.viewTypeFocusCounter?.second
    return toolWindowId to notebook.notebook.runNodeEntity
  }
}
