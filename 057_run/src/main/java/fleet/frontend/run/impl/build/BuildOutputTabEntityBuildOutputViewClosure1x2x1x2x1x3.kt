package fleet.frontend.run.impl.build

import fleet.frontend.navigation.RenderOptions
import fleet.frontend.run.impl.terminal.view.outputView
import elnovia.ElnoviaContext

/**
 * Renders the body of a build output tab as the output view of the tab's build progress.
 */
internal class BuildOutputTabEntityBuildOutputViewClosure1x2x1x2x1x3(private val entity: BuildOutputTabEntity) :
    (ElnoviaContext, RenderOptions) -> Unit {
    override fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
        renderer.outputView(entity.buildProgressEntity)
    }
}
