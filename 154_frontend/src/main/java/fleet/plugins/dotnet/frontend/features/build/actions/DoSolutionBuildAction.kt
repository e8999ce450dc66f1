package fleet.plugins.dotnet.frontend.features.build.actions

import fleet.common.document.EditorEntity
import elnovia.model.PerformScope

/** [PerformScope.doSolutionBuildAction] run in [scope]. */
fun doSolutionBuildAction(scope: PerformScope, editor: EditorEntity, target: String): Boolean =
  scope.doSolutionBuildAction(editor, target)
