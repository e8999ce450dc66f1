/*
 * Runs dotnet CLI project creation as a suspend callback. It keeps the solution path, project
 * type, name, target path and user home it was built with, and uses them when invoked.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.FileAddress
import fleet.plugins.dotnet.frontend.features.projectModel.DotnetCliOperations

import kotlinx.coroutines.CoroutineScope

/**
 * Creates the dotnet project through the dotnet CLI.
 */
internal class NewDotnetProjectDialogNewDotnetProjectDialogAddProjectActionClosure1x1(
    private val slnPath: FileAddress,
    private val type: String,
    private val name: String,
    private val path: String,
    private val userHome: FileAddress
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // All five values go to createDotnetProject in constructor order, so a reordered argument
        // silently changes which project gets created.
        DotnetCliOperations.createDotnetProject(
          slnPath,
          type,
          name,
          path,
          userHome
        )
    }
}
