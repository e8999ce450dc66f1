/*
 * Renders the header of a build output tab: a build icon overlaid with a status marker that
 * follows the build result, plus the build's title as a label that is styled by the header. The
 * closure keeps the tab entity, and each call to invoke reads the entity's build progress again.
 */
package fleet.frontend.run.impl.build

import androidx.compose.runtime.Composable

import fleet.api.BuildResult
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.icons.statusIcon
import fleet.frontend.ui.tabs.tabHeader
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class BuildOutputTabEntityBuildOutputViewClosure1x2x1x2x1x2x1(private val entity: BuildOutputTabEntity) :
    @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
    @Composable override fun invoke(renderer: ElnoviaContext, child: ViewHeaderState, isPreview: Boolean, closingPolicy: ViewClosingPolicy) {
        // no status icon once the build has succeeded
        val status = when (entity.buildProgressEntity.buildResult) {
            BuildResult.Success -> null
            BuildResult.Failure -> IconKeys.Process.ProcessError
            // A build with no result yet gets the running marker.
            null -> IconKeys.Process.ProcessRunning
        }
        // The label lambda ignores its second argument and takes colour, italic and bold from the
        // style the header passes in.
        renderer.tabHeader(child,
                           { statusIcon(IconKeys.Build, status) },
                           closingPolicy,
                           isPreview) { style, _ ->
            tabNonJumpingLabelText(entity.buildProgressEntity.title,
                                   color = style.text,
                                   italic = style.italic,
                                   bold = style.bold)
        }
    }
}
