/*
 * A composable function object that draws a connection error banner. It reads the action display
 * name from the dialog entity's user entity and passes it to connectionErrorBanner on the given
 * ElnoviaContext.
 */
package fleet.ai.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object AiPluginLoadClosure8 : @Composable (ElnoviaContext, DialogEntity<ConnectionErrorBanner>, RenderOptions) -> Unit {
  @Composable override fun invoke(dialogRenderer: ElnoviaContext, entity: DialogEntity<ConnectionErrorBanner>, options: RenderOptions) {
    dialogRenderer.connectionErrorBanner(entity.userEntity.actionDisplayName)
  }

}
