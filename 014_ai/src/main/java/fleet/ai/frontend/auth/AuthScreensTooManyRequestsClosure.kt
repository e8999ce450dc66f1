/*
 * Renders the too-many-requests auth content at a fixed 268 dp width, passing whether a cloud
 * login is in progress into the nested content.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensTooManyRequestsClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    val authorizing = isCloudLoginInProgress()
    context.withModifier(Modifier.width(268.dp), AuthScreensTooManyRequestsClosure1x1(authorizing))
  }
}
