/*
 * Pairs the second component of a console's view viewTypeFocusCounter with the console's run node
 * entity.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.lookupOne

import fleet.common.run.api.RunNodeEntity
import fleet.frontend.navigation.ViewEntity

internal object PythonReplViewRegisterPythonReplClosure5x1 : (PythonConsoleEntity) -> Pair<Long?, RunNodeEntity> {
  override fun invoke(consoleEntity: PythonConsoleEntity): Pair<Long?, RunNodeEntity> {
    // With no matching view, the pair's first element is null rather than an error, so callers
    // must handle a missing view.
    val viewEntity: ViewEntity? = lookupOne(PythonReplViewRegisterPythonReplClosure5x1x1, consoleEntity)
    return viewEntity?.viewTypeFocusCounter?.second to consoleEntity.runNodeEntity
  }
}
