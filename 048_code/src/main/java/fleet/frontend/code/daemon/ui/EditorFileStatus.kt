/*
 * Turns an AnalysisStatus into a status indicator for an editor. editorFileStatus records whether
 * any analysis has finished, and toEditorStatus uses that flag to pick one of four
 * EditorFileStatus cases. Problems are rendered as severity cards; the other three cases are drawn
 * inside a withAutoImport row. Cards shows an expanded row of filter chips when a problems-view
 * entity exists for the editor, and a collapsed stack of overlapping cards otherwise. Card colors
 * come from editor-scheme attributes through color and textColor, and both drop to half alpha
 * while previous counts are shown during reanalysis.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.editor.components.DaemonInfoType
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intellij.openapi.util.text.Strings
import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.theme
import fleet.frontend.localPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.autoImportWidgets
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.components.isProblemsViewOpen
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.editor.stripeColor
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.delay
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.scope
import elnovia.model.FleetActionIds
import elnovia.model.editorScheme
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * The four outcomes toEditorStatus can produce. SomeProblemsFound pairs each present severity with
 * its count. Its reloading flag is true when those counts are carried over while a new analysis
 * runs.
 */
internal sealed class EditorFileStatus {
  data object Analyzing : EditorFileStatus()
  data object NoProblemsFound : EditorFileStatus()
  /**
   * Carries the daemon's error messages. After a finished analysis these take precedence over any
   * problem counts.
   */
  class WarnAbout(val daemonErrors: List<String>) : EditorFileStatus()
  class SomeProblemsFound(
    val infoItems: List<Pair<DaemonInfoType, Int>>,
    val reloading: Boolean
  ) : EditorFileStatus()
}

/**
 * Corner radius for cards and for the expanded row. The expanded row also uses it minus 1 dp,
 * which is 5 dp, as inner padding.
 */
internal val roundedCornerSize = 6.dp

internal val cardSize = 24.dp

@Composable
fun ElnoviaContext.editorFileStatus(status: AnalysisStatus, editor: EditorEntity, requestEditorFocus: () -> Unit) = boundary {
  val pluginScope = getCurrent(localPluginScope)

  // Remembered across recompositions and only ever set to true. After the first finished analysis,
  // later unfinished statuses show the old counts dimmed instead of the analyzing state.
  var firstLoadingDone by remember { mutableStateOf(false) }
  if (status.analysisFinished) firstLoadingDone = true

  // Only the problems case skips withAutoImport, because Cards lays out its own container.
  when (val efs = toEditorStatus(status, firstLoadingDone)) {
    EditorFileStatus.Analyzing -> withAutoImport(editor, EditorFileStatusEditorFileStatusClosure1x1)
    is EditorFileStatus.SomeProblemsFound -> Cards(editor, efs.infoItems, pluginScope, requestEditorFocus, efs.reloading)
    is EditorFileStatus.WarnAbout -> withAutoImport(editor, EditorFileStatusEditorFileStatusClosure1x3(efs))
    EditorFileStatus.NoProblemsFound -> withAutoImport(editor, EditorFileStatusEditorFileStatusClosure1x2)
  }
}

/**
 * Shows a read-only icon whose half-transparent secondary background is visible for 500 ms and
 * then fades linearly to transparent over 1000 ms, so it is gone about 1.5 s after first
 * composition.
 */
@Composable
fun ElnoviaContext.ReadOnlyFileStatus(editor: EditorEntity) {
  var animationOn by remember { mutableStateOf(false) }
  val background by animateColorAsState(if (animationOn) Color.Transparent else theme[ThemeKeys.backgroundSecondary].applyAlpha(0.5f), tween(1000, easing = LinearEasing))

  // Flipping animationOn after the delay retargets animateColorAsState. The tween then runs the
  // fade.
  LaunchedBackgroundEffect {
    delay(500)
    animationOn = true
  }

  withAutoImport(editor) {
    // The first padding insets the background by 4 dp. The second padding leaves another 4 dp
    // between the background edge and the icon.
    Icon(
      iconKey = IconKeys.readOnly,
      modifier = Modifier
        .tooltip("Read-only file. Changes cannot be made.")
        .padding(4.dp)
        .background(background, RoundedCornerShape(4.dp))
        .padding(4.dp),
    )
  }
}

@Composable
private fun ElnoviaContext.Cards(editor: EditorEntity, infoItems: List<Pair<DaemonInfoType, Int>>, pluginScope: PluginScope, requestEditorFocus: () -> Unit, reloading: Boolean) = boundary {
  val expandedOffset = 6.dp
  // Animates between 0 and 6 dp over 300 ms when the problems view opens or closes. Only the
  // expanded branch uses the value.
  val labelOffset by animateDpAsState(if (editor.isProblemsViewOpen) expandedOffset else 0.dp, tween(300, easing = EaseOutExpo))
  // Looks up the problems-view entity whose editor attribute is this editor. Null means no view is
  // attached, so the collapsed cards are shown.
  val problemsViewEntity = entity(ProblemsViewEntity.editorAttr, editor)
  if (problemsViewEntity != null) {
    CardsExpanded(infoItems, editor, labelOffset, problemsViewEntity.filters, requestEditorFocus, reloading)
  } else {
    withModifier(Modifier
                   .pointerHoverIcon(PointerIcon.Hand)
                   .onClick(onClick = EditorFileStatusCardsClosure1x1(requestEditorFocus, pluginScope, editor)), EditorFileStatusCardsClosure1x2(editor, infoItems, reloading))
  }
}

/**
 * Overlaps up to three cards inside a Box, so later items draw on top. Offsets depend on the
 * distance from the last item. With three items, index 0 gets reversedIdx 2, which means 12 dp
 * start and 3 dp top. Index 1 gets 6 dp start, and index 2 sits at the origin. A reversedIdx of 3
 * or more falls to 0 dp and overlaps the last card.
 */
@Composable
internal fun ElnoviaContext.CardsCollapsed(diameter: Dp, infoItems: List<Pair<DaemonInfoType, Int>>, reloading: Boolean) {
  val offset = 6.dp
  Box(Modifier.padding(4.dp).tooltip("Open Problems", FleetActionIds.NextError.id)) {
    infoItems
      .forEachIndexed { idx, (type, count) ->
        scope(idx) {
          // offsets are counted from the last item
          val reversedIdx = infoItems.size - idx - 1
          withModifier(Modifier.padding(start = when (reversedIdx) {
                                          1 -> offset
                                          2 -> offset + offset
                                          else -> 0.dp
                                        }, top = (if (reversedIdx == 2) 3.dp else 0.dp), end = 0.dp, bottom = 0.dp), EditorFileStatusCardsCollapsedClosure1x1x1x1(reversedIdx, diameter, type, count, reloading))
        }
      }
  }
}

/**
 * Draws an outer editor-background square, a 2 dp ring, then an inner severity-colored square that
 * is 4 dp smaller. With diameter 24 dp, the inner square is 20 dp and the whole card is 24 dp.
 * Text is drawn only when it is not null.
 */
@Composable
internal fun ElnoviaContext.Card(diameter: Dp, type: DaemonInfoType = DaemonInfoType.Error, text: String? = null, reloading: Boolean) = Box(Modifier.background(theme[ThemeKeys.editorBackground], RoundedCornerShape(roundedCornerSize))
                                                                                                                                        .padding(2.dp)
                                                                                                                                        .size(width = diameter - 4.dp,
                                                                                                                                              height = diameter - 4.dp)
                                                                                                                                        .background(color(type, reloading), RoundedCornerShape(4.dp)),
                                                                                                                                   contentAlignment = Alignment.Center,
) {
  if (text != null) {
    UiText(text, textColor(type, reloading), TextStyleKeys.small)
  }
}

/**
 * Aligns a row of filter chips to the top end, 8 dp from the top and 20 dp from the end. Its
 * background rounds only the two top corners, and its chip content is built with the given filters
 * and focus callback.
 */
@Composable
internal fun ElnoviaContext.CardsExpanded(typeToCountList: List<Pair<DaemonInfoType, Int>>, editorEntity: EditorEntity, labelOffset: Dp, filters: Set<DaemonInfoType>, requestEditorFocus: () -> Unit, reloading: Boolean) {
  val pluginScope = getCurrent(localPluginScope)
  Box(Modifier.padding(top = 8.dp, end = 20.dp), contentAlignment = Alignment.TopEnd) {
    Row(Modifier
          .background(theme[ThemeKeys.editorBackground], RoundedCornerShape(roundedCornerSize, roundedCornerSize, 0.dp, 0.dp))
          .padding(roundedCornerSize - 1.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = EditorFileStatusCardsExpandedClosure1x1(typeToCountList, labelOffset, pluginScope, editorEntity, filters, reloading, requestEditorFocus))
  }
}

/**
 * A clickable severity chip. Its outer horizontal gap is one sixth of its inner padding: 12 dp
 * inner padding gives 2 dp on each side. Both padding and label sit inside the click area.
 */
@Composable
internal fun RowScope.ExpandedCard(horizontalPadding: Dp, type: DaemonInfoType, isOn: Boolean, count: Int,
                                   reloading: Boolean, onClick: () -> Unit) {
  val interactionSource = remember { MutableInteractionSource() }
  val isHovered by interactionSource.noriaCollectIsHoveredAsState()
  Box(Modifier
        .padding(horizontal = horizontalPadding / 6, vertical = 1.dp)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
        .drawWithContent {
          // drawWithContent precedes background in the chain, so drawing the content first paints
          // the background and label. The overlay below then lands on top of both.
          drawContent()
          // An active chip that is hovered darkens by 5% black. Inactive chips are washed with
          // white at 50%, or 40% when hovered. An active chip that is not hovered gets no overlay.
          when {
            isOn && isHovered -> drawRoundRect(Color.Black, alpha = 0.05f, cornerRadius = CornerRadius(4.dp.toPx()))
            !isOn && !isHovered -> drawRoundRect(Color.White, alpha = 0.5f, cornerRadius = CornerRadius(4.dp.toPx()))
            !isOn && isHovered -> drawRoundRect(Color.White, alpha = 0.4f, cornerRadius = CornerRadius(4.dp.toPx()))
            else -> {}
          }
        }
        .background((this as ElnoviaContext).color(type, reloading), RoundedCornerShape(4.dp))
        .padding(horizontal = horizontalPadding, vertical = 3.dp)
        .pointerHoverIcon(PointerIcon.Hand),
  ) {
    UiText(text = type.tooltipString(count),
           color = (this@ExpandedCard as ElnoviaContext).textColor(type, reloading),
           style = TextStyleKeys.small)
  }
}

/**
 * Builds a two-option sort menu under a Sort by header. The checkmark goes on Line Number when
 * byLineNumber is set and on Severity otherwise, so exactly one option is checked. Each action
 * closes the menu and schedules its change asynchronously through the plugin scope.
 */
@Composable
internal fun ElnoviaContext.problemsViewSettingsList(settings: ProblemsViewSettingsEntity): List<MenuItem> {
  val pluginScope = getCurrent(localPluginScope)
  return listOf(MenuItem.Header("Sort by"),
                MenuItem.Action(title = "Line Number",
                                iconKey = if (settings.sortBySettings.byLineNumber) IconKeys.checkmark else null,
                                closeMenuOnActivate = true) { pluginScope.changeAsync(EditorFileStatusProblemsViewSettingsListClosure1x1(settings)) },
                MenuItem.Action(title = "Severity",
                                iconKey = if (!settings.sortBySettings.byLineNumber) IconKeys.checkmark else null,
                                closeMenuOnActivate = true) { pluginScope.changeAsync(EditorFileStatusProblemsViewSettingsListClosure2x1(settings)) }
  )
}

@Composable
private fun ElnoviaContext.color(info: DaemonInfoType, reloading: Boolean) =
  (stripeColor(textAttributes(info)) ?: theme[ThemeKeys.backgroundDimmed]).let {
    if (reloading) {
      it.applyAlpha(0.5f)
    } else it
  }

@Composable
private fun ElnoviaContext.textAttributes(info: DaemonInfoType): TextAttributes = when (info) {
  DaemonInfoType.WeakWarning -> theme.textAttrs(editorScheme.weakWarning)
  DaemonInfoType.Warning -> theme.textAttrs(editorScheme.warning)
  DaemonInfoType.Error -> theme.textAttrs(editorScheme.error)
}

@Composable
private fun ElnoviaContext.textColor(info: DaemonInfoType, reloading: Boolean) = when (info) {
  DaemonInfoType.WeakWarning -> theme[ThemeKeys.textPrimary]
  DaemonInfoType.Warning -> theme[ThemeKeys.backgroundPrimary]
  DaemonInfoType.Error -> theme[ThemeKeys.backgroundPrimary]
}.let {
  val alpha = if (reloading) 0.5f else 1.0f
  it.applyAlpha(alpha)
}

/**
 * Produces text such as "1 error" or "3 errors". Only counts above 1 are pluralized, and counts
 * from toEditorStatus are always at least 1.
 */
private fun DaemonInfoType.tooltipString(count: Int) = "$count ${
  when (this) {
    DaemonInfoType.Error -> "error"
    DaemonInfoType.Warning -> "warning"
    DaemonInfoType.WeakWarning -> "weak warning"
  }.let { if (count > 1) Strings.pluralize(it) else it }
}"

@Composable
internal fun ElnoviaContext.withAutoImport(editorEntity: EditorEntity, builder: @Composable ElnoviaContext.() -> Unit) = boundary {
  val showAutoImportWidget = memo(EditorFileStatusWithAutoImportAutoImportClosure1x1)
  val autoImport = if (showAutoImportWidget) autoImportWidgets().firstOrNull() else null

  Row(modifier = Modifier.padding(top = 8.dp, end = 16.dp).background(theme[ThemeKeys.editorBackground],
                                                                     RoundedCornerShape(roundedCornerSize)),
      verticalAlignment = Alignment.Top, content = EditorFileStatusWithAutoImportClosure1x1(autoImport, builder, editorEntity))
}

/**
 * Reads the auto-import widget setting from the editor rendering settings.
 */
internal fun showAutoImportWidget(): Boolean = querySettingsKey(EditorRenderingSettingsKeys.showAutoImportWidget)

/**
 * Chooses the status case. If the analysis finished with daemon errors, the result is WarnAbout.
 * If it finished without them, the result is SomeProblemsFound (not reloading) when any counts
 * exist, otherwise NoProblemsFound. If it is still running after an earlier finish, the result is
 * SomeProblemsFound (reloading) or Analyzing. If it has never finished, the result is Analyzing.
 */
private fun toEditorStatus(status: AnalysisStatus, firstLoadingDone: Boolean): EditorFileStatus = if (status.analysisFinished) {
  if (status.daemonErrors.isNotEmpty()) {
    EditorFileStatus.WarnAbout(status.daemonErrors)
  }
  else {
    // Pairs are appended in a fixed order, weak warning, warning, error, and empty severities are
    // skipped. For example, 2 warnings and 1 error give [(Warning, 2), (Error, 1)].
    val weakWarnings = emptyList<Pair<DaemonInfoType, Int>>().let {
      if (status.weakWarnings.isNotEmpty()) it + (DaemonInfoType.WeakWarning to status.weakWarnings.size) else it
    }
    val warnings = weakWarnings.let {
      if (status.warnings.isNotEmpty()) it + (DaemonInfoType.Warning to status.warnings.size) else it
    }
    val errors = warnings.let {
      if (status.errors.isNotEmpty()) it + (DaemonInfoType.Error to status.errors.size) else it
    }
    if (errors.isNotEmpty()) {
      EditorFileStatus.SomeProblemsFound(errors, false)
    }
    else {
      EditorFileStatus.NoProblemsFound
    }
  }
}
else if (firstLoadingDone) {
  val weakWarnings = emptyList<Pair<DaemonInfoType, Int>>().let {
    if (status.weakWarnings.isNotEmpty()) it + (DaemonInfoType.WeakWarning to status.weakWarnings.size) else it
  }
  val warnings = weakWarnings.let {
    if (status.warnings.isNotEmpty()) it + (DaemonInfoType.Warning to status.warnings.size) else it
  }
  val errors = warnings.let {
    if (status.errors.isNotEmpty()) it + (DaemonInfoType.Error to status.errors.size) else it
  }
  if (errors.isNotEmpty()) {
    EditorFileStatus.SomeProblemsFound(errors, true)
  }
  else {
    // With no counts to carry over, the result is Analyzing rather than NoProblemsFound, because
    // the analysis has not finished.
    EditorFileStatus.Analyzing
  }
}
else {
  EditorFileStatus.Analyzing
}
