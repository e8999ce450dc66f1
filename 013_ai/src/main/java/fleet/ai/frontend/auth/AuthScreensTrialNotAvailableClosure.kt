/*
 * Lays out the trial-not-available content in order: two 268 dp wide blocks, each followed by an 8
 * dp spacer, then the license check link. Both blocks are built from one shared authorization
 * flag.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.GrazieCloudAuthorizationProgress

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensTrialNotAvailableClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Computed once per composition and passed to both blocks so they agree. It is true only when
    // singleOrNull returns a value.
    val authorizing = GrazieCloudAuthorizationProgress.singleOrNull() != null

    context.withModifier(Modifier.width(268.dp), AuthScreensTrialNotAvailableClosure1x1(authorizing))

    context.Spacer(modifier = Modifier.height(8.dp))

    context.withModifier(Modifier.width(268.dp), AuthScreensTrialNotAvailableClosure1x2(authorizing))

    context.Spacer(modifier = Modifier.height(8.dp))

    context.checkLicenseLink()
  }
}
