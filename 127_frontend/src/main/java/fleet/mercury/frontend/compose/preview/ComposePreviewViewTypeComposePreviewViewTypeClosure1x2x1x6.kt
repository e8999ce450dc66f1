/*
 * Composable renderer for a preview view. It launches a background effect that receives the
 * disablePreviews setting and a handler built from the view handle. It then draws
 * ComposePreviewViewV2 for the entity's session when useEngineV2 holds for the entity, and
 * ComposePreviewView otherwise.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.runtime.Composable

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewHandle
import fleet.mercury.common.compose.preview.disablePreviews
import fleet.mercury.frontend.compose.ComposePreviewView
import elnovia.ElnoviaContext

internal class ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1x6(private val entity: ComposePreviewViewEntity, private val handle: ViewHandle<ComposePreviewNavLocation>) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(renderContext: ElnoviaContext, renderingContext: RenderOptions) {
    renderContext.LaunchedBackgroundEffect(
      querySettingsKey(disablePreviews),
      ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1x6x1(handle)
    )
    // The check runs on each invocation, and only the V2 branch is given the session.
    if (useEngineV2(entity)) {
      renderContext.ComposePreviewViewV2(entity.session)
    }
    else {
      renderContext.ComposePreviewView()
    }
  }
}
