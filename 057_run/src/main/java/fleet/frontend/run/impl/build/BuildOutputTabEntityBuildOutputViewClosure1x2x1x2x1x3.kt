/*
 * Renders a build output tab's body by passing the tab entity's build progress to the output view;
 * the render options are ignored.
 */
package fleet.frontend.run.impl.build

import androidx.compose.runtime.Composable
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.run.impl.terminal.view.outputView
import elnovia.ElnoviaContext

internal class BuildOutputTabEntityBuildOutputViewClosure1x2x1x2x1x3(private val entity: BuildOutputTabEntity) :
    @Composable (ElnoviaContext, RenderOptions) -> Unit {
    @Composable override fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
        renderer.outputView(entity.buildProgressEntity)
    }
}
