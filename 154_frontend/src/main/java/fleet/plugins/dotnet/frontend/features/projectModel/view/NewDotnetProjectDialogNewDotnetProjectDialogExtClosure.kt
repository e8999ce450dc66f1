/*
 * Adapts the new project dialog to a composable that takes a context, the entity and render
 * options. It hands the entity to newDotnetProjectDialog on the context and ignores the options.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal object NewDotnetProjectDialogNewDotnetProjectDialogExtClosure : @Composable (ElnoviaContext, NewDotnetProjectDialogEntity, RenderOptions) -> Unit {
  @Composable override fun invoke(entityRenderer: ElnoviaContext, entity: NewDotnetProjectDialogEntity, options: RenderOptions) {
    entityRenderer.newDotnetProjectDialog(entity)
  }
}
