/*
 * Builds gutter buttons that act on diff chunks and renders them. The factory functions turn two
 * interval ids into text ranges and pack them, with the source document's text and the target
 * editor, into an ApplyChunk. That chunk can then be wrapped in a RevertGutterWidget with an undo
 * icon or in an ApplyWidget. registerDiffGutterWidgets tells the gutter how to draw both widget
 * kinds. Every button goes through ApplyIconButton, which calls the chunk's or widget's apply with
 * the plugin scope on click.
 */
package fleet.diff.frontend

import andel.editor.toRange
import andel.intervals.Intervals
import andel.text.TextRange

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * Each renderer ignores its last two lambda arguments and reads only the widget itself.
 */
internal fun ContributionScope.registerDiffGutterWidgets() {
  gutterWidgetRenderer(ApplyWidget::class) { applyWidget, _, _ ->
    ApplyWidgetIconButton(applyWidget)
  }

  gutterWidgetRenderer(RevertGutterWidget::class) { applyChunkWidget, _, _ ->
    RevertChunkIconButton((applyChunkWidget.chunk), applyChunkWidget.icon)
  }
}

/**
 * The source id may be missing, but toRangeId must exist in toIntervals, or the !! throws
 * NullPointerException.
 */
internal fun inlineRevertChunk(
  fromIntervals: Intervals<Long, *>,
  fromRangeId: Long,
  fromDocument: DocumentEntity,
  toIntervals: Intervals<Long, *>,
  toRangeId: Long,
  toEditor: EditorEntity,
  cleanup: ((ChangeScope) -> Unit)? = null
) = ApplyChunk(
  // a missing source range falls back to an empty range
  fromIntervals.findById(fromRangeId)?.toRange() ?: TextRange(0, 0),
  toIntervals.findById(toRangeId)!!.toRange(),
  fromDocument.text,
  toEditor,
  cleanup,
)

/**
 * This always uses the undo icon; use applyChunkWidget for a custom icon, tooltip or trigger.
 */
internal fun inlineRevertWidget(
  fromIntervals: Intervals<Long, *>,
  fromRangeId: Long,
  fromDocument: DocumentEntity,
  toIntervals: Intervals<Long, *>,
  toRangeId: Long,
  toEditor: EditorEntity,
  cleanup: ((ChangeScope) -> Unit)? = null
) = RevertGutterWidget(
  inlineRevertChunk(fromIntervals, fromRangeId, fromDocument, toIntervals, toRangeId, toEditor, cleanup),
  IconKeys.undo
)

internal fun applyChunkWidget(
  chunk: ApplyChunk,
  icon: ThemeKey<String>,
  tooltip: String? = null,
  trigger: Trigger? = null,
) = ApplyWidget(icon, tooltip, trigger) {
  chunk.apply(it)
}

@Composable
internal fun ElnoviaContext.RevertChunkIconButton(chunk: ApplyChunk, icon: ThemeKey<String>) {
  // The tooltip text and GitRevert trigger are fixed here, unlike ApplyChunkIconButton.
  ApplyIconButton(icon, "Revert", GitActionId.GitRevert.id) { pluginScope ->
    chunk.apply(pluginScope)
  }
}

@Composable
internal fun ElnoviaContext.ApplyChunkIconButton(
  chunk: ApplyChunk,
  icon: ThemeKey<String>,
  tooltip: String? = null,
  trigger: Trigger? = null,
) {
  ApplyIconButton(icon, tooltip, trigger) { pluginScope ->
    chunk.apply(pluginScope)
  }
}

@Composable
internal fun ElnoviaContext.ApplyWidgetIconButton(applyWidget: ApplyWidget) {
  ApplyIconButton(applyWidget.icon, applyWidget.tooltip, applyWidget.trigger) { pluginScope ->
    applyWidget.apply(pluginScope)
  }
}


@Composable
private fun ElnoviaContext.ApplyIconButton(
  icon: ThemeKey<String>,
  tooltip: String?, trigger: Trigger?,
  apply: (PluginScope) -> Unit,
) {
  // The scope is read during composition and captured, so the onClick lambda, which runs outside
  // composition, still gets it.
  val pluginScope = localPluginScope.current
  withTooltip(tooltip, trigger = trigger) {
    Button(
      icon = icon,
      style = tinyGhostButtonStyle(),
      onClick = {
        apply(pluginScope)
      }
    )
  }
}
