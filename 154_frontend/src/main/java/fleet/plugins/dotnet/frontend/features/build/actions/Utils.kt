/*
 * Turns the document in an editor into .NET build tasks that run in a terminal. Each editor action
 * first calls getProjectModelInformationForDocument to find the document's state, its active
 * project and its solution, and returns false when that lookup gives null. Otherwise the action
 * launches a coroutine that, inside withEntities, creates a build request, gets a run task from
 * the one registered DotnetBuildApi and passes it to executeInTerminal with the solution root. The
 * actions return true once that coroutine is launched, before the build itself runs.
 */
package fleet.plugins.dotnet.frontend.features.build.actions

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.common.topology.all
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.api.FleetDotnetProjectContext
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import fleet.plugins.dotnet.common.features.build.createBuildRequest
import fleet.plugins.dotnet.common.features.build.createSolutionBuildRequest
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.executeInTerminal
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

suspend fun executeProjectBuildRequest(
  target: String,
  solutionEntity: ActiveSolutionFileEntity,
  projectFileAddress: FileAddress,
) {
  // A virtual solution gets a null solutionPath, so only the project file is built; otherwise the
  // solution file address is passed along with the project path.
  val buildRequest = if (solutionEntity.isVirtual) {
    createBuildRequest(
      projectName = projectFileAddress.path.name,
      buildTarget = target,
      rootEntity = solutionEntity.root,
      solutionPath = null,
      projectPath = projectFileAddress
    )
  }
  else {
    createBuildRequest(
      projectName = projectFileAddress.path.name,
      buildTarget = target,
      rootEntity = solutionEntity.root,
      solutionPath = solutionEntity.fileAddress,
      projectPath = projectFileAddress
    )
  }

  // single() throws unless exactly one DotnetBuildApi is registered.
  val api = all(DotnetBuildApi).single().api

  val task = api.createBuildRunTask(buildRequest)

  executeInTerminal(task, solutionEntity.root)
}

/**
 * Enables the solution build under the same two checks doSolutionBuildAction makes before it
 * launches: project information resolves, and the solution is not virtual.
 */
fun validateBuildSolutionAction(editor: EditorEntity): Boolean {
  val information = getProjectModelInformationForDocument(editor) ?: return false

  return !information.solutionFileEntity.isVirtual
}

fun PerformScope.doSolutionBuildAction(editor: EditorEntity, target: String): Boolean {
  val information = getProjectModelInformationForDocument(editor) ?: return false
  if (information.solutionFileEntity.isVirtual)
    return false

  val service = information.status.producer
  val solutionEntity = information.solutionFileEntity

  // Nothing waits for this launch, so returning true means the build was scheduled, not that it
  // succeeded.
  coroutineScope.launch {
    // Here the solution entity is passed along with the provider, while doProjectBuildAction
    // passes only the provider.
    withEntities(service.provider, solutionEntity) {
      val slnPath = solutionEntity.fileAddress

      val buildRequest = createSolutionBuildRequest(
        projectName = slnPath.path.name,
        buildTarget = target,
        rootEntity = solutionEntity.root,
        solutionPath = slnPath
      )

      val api = all(DotnetBuildApi).single().api

      val task = api.createBuildRunTask(buildRequest)

      executeInTerminal(task, solutionEntity.root)
    }
  }

  return true
}

/**
 * Unlike the solution action, this one runs for a virtual solution too, because
 * executeProjectBuildRequest builds such a project without a solution path.
 */
fun PerformScope.doProjectBuildAction(editor: EditorEntity, target: String): Boolean {
  val information = getProjectModelInformationForDocument(editor) ?: return false

  val service = information.status.producer
  val solutionEntity = information.solutionFileEntity
  val projectDescriptor = information.projectDescriptor

  coroutineScope.launch {
    withEntities(service.provider) {
      // When no project path can be computed, the block ends without building, although the action
      // has already returned true.
      val projectFileAddress = service.api.calculateProjectPath(projectDescriptor)
                               ?: return@withEntities

      executeProjectBuildRequest(target, solutionEntity, projectFileAddress)
    }
  }

  return true
}


/**
 * Returns null when the document has no state opened with code insight, when no project is active,
 * or when the root has no solution entity.
 */
internal fun getProjectModelInformationForDocument(editor: EditorEntity): DocumentProjectModelInformation? {
  // Takes the first state for this document that is opened with code insight; states of any other
  // kind are skipped.
  @Suppress("RedundantExplicitType")
  val status: DotnetDocumentStateEntity = entities(DotnetDocumentStateEntity.documentAttr, editor.document).firstOrNull {
    it.state is DocumentStateResult.OpenedWithCodeInsight
  } ?: return null

  @Suppress("RedundantExplicitType")
  val activeProject: FleetDotnetProjectContext = (status.state as DocumentStateResult.OpenedWithCodeInsight).projects.firstOrNull {
    it.isActive
  } ?: return null

  // The solution is looked up by the root of the document state, not by the editor.
  val solutionEntity = entityOnNonUniqueAttribute(ActiveSolutionFileEntity.rootAttr, status.root) ?: return null

  return DocumentProjectModelInformation(solutionEntity, status, activeProject.descriptor)
}
