/*
 * Renders the display name of the Docker executable setting through the given ElnoviaContext,
 * handing the stored matcher to renderName.
 */
package fleet.docker.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.docker.common.DockerSettingsKeys
import fleet.frontend.settings.getPresentableName
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal class DockerSettingsDockerExecutablePathSettingViewClosure1x1(
  private val matcher: TextMatching.Matcher,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val presentableName = getPresentableName(DockerSettingsKeys.dockerExecutable)
    // The !! throws a NullPointerException if the setting key has no presentable name.
    context.renderName(presentableName!!, matcher)
  }
}
