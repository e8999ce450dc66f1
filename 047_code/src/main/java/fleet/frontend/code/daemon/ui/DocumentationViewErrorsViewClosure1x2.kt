/*
 * Lays out the quick-fix row of an error tooltip: a link that applies the given fix, the shortcut
 * hint for it, and, when there are several fixes, an "All fixes…" link with its shortcut.
 * Background effects watch the entity's applyPrimaryFix and applyAltEnter flags. The applyAltEnter
 * effect opens the all-fixes popup, just as the link does.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.CommonTrigger
import elnovia.ui.components.shortcutLabel
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

internal class DocumentationViewErrorsViewClosure1x2(
  val entity: BaseDocEntity,
  val fix: DaemonFix,
  val pluginScope: PluginScope,
  val fixes: SnapshotStateList<DaemonFix>,
) : Function1<RowScope, Unit> {

  override fun invoke(row: RowScope) {
    val context = row as ElnoviaContext
    val readScope = row as ReadScope
    context.LaunchedBackgroundEffect(this.entity.applyPrimaryFix, DocumentationViewErrorsViewClosure1x2x1(this.entity, this.pluginScope, this.fix))
    context.Link(
      onClick = DocumentationViewErrorsViewClosure1x2x2(this.pluginScope, this.entity, this.fix),
      text = stripHtml(this.fix.quickFix.name),
    )
    context.Spacer(Modifier.width(4.dp))
    // The hint appears only when ApplyPrimaryQuickFix has a shortcut bound; a null result leaves
    // the text out.
    val applyToFirstFix = readScope.triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)
    if (applyToFirstFix != null) {
      context.UiText(
        text = applyToFirstFix,
        color = readScope.theme[ThemeKeys.textDimmed],
      )
    }
    // With one fix the row ends after the hint. With two or more, the alt-enter effect, the link
    // and its shortcut are added.
    if (this.fixes.size > 1) {
      context.LaunchedBackgroundEffect(this.entity.applyAltEnter) {
        // The entity may be gone by the time the effect runs, so existence and the flag are
        // rechecked. The flag is reset in its own change before the popup opens.
        if (entity.exists() && entity.applyAltEnter) {
          change {
            entity.applyAltEnter = false
          }
          allFixes(
            editor = entity.editor,
            fixes = fixes,
            point = entity.point,
            offset = entity.anchor.offset,
          )
        }
      }
      context.Spacer(Modifier.width(12.dp))
      context.Link(
        onClick = { pluginScope.saga {
          allFixes(
            editor = entity.editor,
            fixes = fixes,
            point = entity.point,
            offset = entity.anchor.offset,
          )
        } },
        text = "All fixes…",
      )
      context.Spacer(Modifier.width(2.dp))
      context.shortcutLabel(CommonTrigger.QuickFixes)
    }
  }

}
