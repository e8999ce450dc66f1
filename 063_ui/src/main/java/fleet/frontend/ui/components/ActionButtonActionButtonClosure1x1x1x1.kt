/*
 * Draws one action button in an ElnoviaContext and runs its action when it is clicked. The label
 * and icon use the override values first and fall back to the ActionPresentation. The enabled
 * state always comes from the presentation. On click, the context comes from the anchor collector
 * when there is one, with the initiator copied in from this button's own context. The retaining
 * focus requester is attached through the modifier.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import elnovia.ElnoviaContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.model.performAction

internal class ActionButtonActionButtonClosure1x1x1x1(
  private val overrideText: String?,
  private val presentation: ActionPresentation,
  private val displayIcon: Boolean,
  private val overrideIconKey: ThemeKey<String>?,
  private val retainingFocusRequester: FocusRequester,
  private val trigger: Trigger,
  private val style: ButtonStyle,
  private val anchorActionContextCollector: ActionContextCollector?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(it: ElnoviaContext) {
    // The icon appears only when displayIcon is true, and then the override key wins over the
    // presentation icon. On click, the current context must hold an initiator, because the !!
    // throws otherwise. If put returns null, the button's own context is used.
    it.Button(
      text = overrideText ?: presentation.name,
      iconKey = if (displayIcon) overrideIconKey ?: presentation.icon else null,
      style = style,
      enabled = presentation.enabled,
      onClick = {
        // prefer the anchor's context, keeping the initiator of this button
        val actionContext = anchorActionContextCollector?.collectActionContext()?.let { anchorActionContext ->
          anchorActionContext.put(CommonDataKeys.initiator, this.actionContext[CommonDataKeys.initiator]!!)
          ?: this.actionContext
        } ?: this.actionContext
        performAction(
          actionContext = actionContext,
          trigger = trigger,
        )
      },
      metadata = Analytics.Metadata(
        Analytics.ComponentType.Button,
        trigger,
      ),
      modifier = Modifier.focusRequester(retainingFocusRequester),
    )
  }
}
