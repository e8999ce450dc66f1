/*
 * Composes the fix row of a documentation error view. It shows the primary fix name as a link
 * followed by its shortcut. When more than one fix exists, it adds a link and a shortcut label for
 * all of them. Background effects keyed on the entity's applyPrimaryFix and applyAltEnter values
 * run helper closures built from the same captured entity, plugin scope and fixes as the links.
 */
package fleet.frontend.code.daemon.ui

import elnovia.ElnoviaContext
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.CommonTrigger
import elnovia.ui.components.shortcutLabel
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

// Row with the primary quick fix link and its shortcut, plus an "All fixes…" link when there are alternatives.
internal class DocumentationViewErrorsViewClosure1x2(
  private val entity: BaseDocEntity,
  private val fix: DaemonFix,
  private val pluginScope: PluginScope,
  private val fixes: List<DaemonFix>
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    // The cast requires the passed RowScope to also be an ElnoviaContext, and any other RowScope
    // throws ClassCastException.
    with(row as ElnoviaContext) {
      LaunchedBackgroundEffect(entity.applyPrimaryFix, DocumentationViewErrorsViewClosure1x2x1(entity, pluginScope, fix))

      // The fix name goes through stripHtml before it becomes the link text.
      Link(stripHtml(fix.quickFix.name), onClick = DocumentationViewErrorsViewClosure1x2x2(pluginScope, entity, fix))

      Spacer(modifier = Modifier.width(4.dp))
      // If no shortcut is bound, triggerToShortcut gives null and the dimmed label is skipped,
      // which leaves only the 4 dp spacer.
      triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)?.let {
        UiText(it, theme[ThemeKeys.textDimmed])
      }

      // With one fix, only the primary link and its shortcut show. With three fixes, the
      // applyAltEnter effect, the All fixes link and the QuickFixes label are added as well,
      // because that effect is only set up in this branch.
      if (fixes.size > 1) {
        LaunchedBackgroundEffect(entity.applyAltEnter, DocumentationViewErrorsViewClosure1x2x4(entity, fixes))
        Spacer(modifier = Modifier.width(12.dp))
        Link("All fixes…", onClick = DocumentationViewErrorsViewClosure1x2x5(pluginScope, entity, fixes))

        Spacer(modifier = Modifier.width(2.dp))
        shortcutLabel(CommonTrigger.QuickFixes)
      }
    }
  }
}
