/*
 * Folds commands into a map from project root id to prettier binary. An update sets or replaces
 * that root's entry, and a gone root has its entry removed.
 */
package fleet.plugins.prettier.workspace

import fleet.plugins.prettier.workspace.PrettierFactory.Command
import fleet.plugins.prettier.workspace.PrettierFactory.RootsAndPrettiersState

internal class PrettierFactoryKnownRootsAndPrettiersClosure : suspend (RootsAndPrettiersState, Command) -> RootsAndPrettiersState {

  override suspend fun invoke(acc: RootsAndPrettiersState, command: Command): RootsAndPrettiersState {
    // The copy leaves the previous state's map unchanged.
    val mutableState = acc.rootsWithPrettier.toMutableMap()
    when (command) {
      is Command.ProjectRootIsGone -> mutableState.remove(command.rootId)
      is Command.ProjectRootUpdated -> mutableState[command.rootId] = command.prettierBinary
    }
    return RootsAndPrettiersState(mutableState)
  }

}
