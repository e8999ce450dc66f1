/*
 * Registers and draws the diff editor's custom interlines and its inline toolbar popup. Fragment
 * interlines become full-size boxes with an optional bordered background and optional content in
 * the line-number column. Collapse interlines, when marked for rendering, start a saga over every
 * side editor on each pointer event. expandLines records the text hidden behind a collapse
 * interline as a new expanded interval in each editor's DiffExpansionHolder, within one change.
 * wave builds a repeating curve path.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.findById
import andel.lines.Interline
import andel.text.TextRange

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.jetbrains.rhizomedb.entities

import fleet.compose.theme.Edge
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.interlineRenderer
import fleet.frontend.editorPopupRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.GutterLayout
import fleet.frontend.ui.editor.GutterSide
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.EnumSet
import fleet.util.incrementAndGet
import fleet.util.singleOrNullOrThrow
import fleet.util.openmap.BoundedOpenMap

import kotlin.math.ceil

import elnovia.ElnoviaContext
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorLineHeightKey
import elnovia.ui.components.withMouseInput

fun ContributionScope.registerDiffEditorInterlines(pluginScope: PluginScope) {
  interlineRenderer(DiffFragmentInterline::class) { interline, meta ->
    renderDiffFragmentInterline(interline, meta)
  }
  interlineRenderer(CollapseInterline::class, DiffEditorInterlinesRegisterDiffEditorInterlinesClosure2)

  // The toolbar popup sits above its anchor, never takes focus, and stays open when the user
  // clicks outside it.
  editorPopupRenderer(InlineGitToolbarEntity) { entity ->
    entity.toEditorPopup(pluginScope,
                         focusBehavior = PopupFocusPolicy.NonFocusable,
                         position = PopupPlace.Top,
                         triggerCloseOnOutsideClick = false,
                         adjustPoint = DiffEditorInterlinesRegisterDiffEditorInterlinesClosure3x1,
                         renderFn = DiffEditorInterlinesRegisterDiffEditorInterlinesClosure3x2)
  }
}

@Composable
internal fun ElnoviaContext.renderDiffFragmentInterline(interline: DiffFragmentInterline, meta: BoundedOpenMap<EditorData, Any>) {
  val attrs = theme.textAttrs(interline.color)
  val containerColor = attrs.backgroundColor
  // Only interlines with a background get a surface, bordered on top and bottom
  val modifier = if (containerColor != null) {
    Modifier.surface(containerColor, Dp.Hairline, attrs.decoration?.borderColor ?: Color.Transparent, RectangleShape,
                     EnumSet.of(Edge.Top, Edge.Bottom))
  }
  else {
    Modifier
  }
  Box(modifier.fillMaxSize()) {
    val gutterContent = interline.gutterContent
    if (gutterContent != null) {
      // Both meta entries are force-unwrapped, so any editor that shows gutter content must supply
      // a gutter layout and a line height.
      val gutterLayout = meta[GutterLayout]!!
      val editorLineHeight = meta[EditorLineHeightKey]!!
      // The cell is pinned to the gutter's outer edge, and its content is pushed toward the text:
      // a left gutter aligns it to the end, a right gutter to the start.
      val alignment = when (gutterLayout.side) {
        GutterSide.Left -> Alignment.TopStart
        GutterSide.Right -> Alignment.TopEnd
      }
      Box(Modifier
            .align(alignment)
            .absolutePadding(
              left = gutterLayout.lineNumberColumnLeftOffset,
              right = gutterLayout.lineNumberColumnRightOffset,
            )
            .size(width = gutterLayout.lineNumberColumnWidth, height = editorLineHeight),
          contentAlignment = when (gutterLayout.side) {
            GutterSide.Left -> Alignment.CenterEnd
            GutterSide.Right -> Alignment.CenterStart
          },
          content = { gutterContent(this@renderDiffFragmentInterline) })
    }
  }
}

@Composable
internal fun ElnoviaContext.renderCollapseInterline(interline: CollapseInterline, meta: BoundedOpenMap<EditorData, Any>) {
  val pluginScope = localPluginScope.current
  // When render is false nothing is drawn and no pointer handling is attached.
  if (interline.render) {
    // Each pointer event collects the entity of every side editor, each of which must be present
    // in its meta, and runs one saga that locks all of them.
    withMouseInput(onPointerEvent = { pointer ->
      val editorsData = meta[DiffSideEditorsDataKey]!!
      val editors = editorsData.map { it.meta[EditorEntityKey]!! }.toTypedArray()
      pluginScope.saga(*editors, body = DiffEditorInterlinesRenderCollapseInterlineClosure1x1(interline, editorsData))
    }, content = DiffEditorInterlinesRenderCollapseInterlineClosure2)
  }
}

internal suspend fun CollapseInterline.expandLines(editorsData: List<EditorData>) {
  // Text range hidden behind this collapse interline in the given editor
  fun computeRange(editorData: EditorData): TextRange {
    // The interline's rangeId must exist in each editor's interlines, or this throws.
    val lineRange = editorData.interlines.findById(rangeId)!!
    // Below the line, the hidden text runs from the line's end to the end of the document; for
    // example, to=120 with 500 chars gives 120..500.
    if (binding == Interline.Binding.BelowLine) {
      return TextRange(lineRange.to, editorData.text.charCount)
    }
    else {
      // Otherwise it starts where the collapse interline with the previous id ends, or at 0 if
      // there is none; for example, prev.to=40 and from=90 give 40..90.
      val prevRange = editorData.interlines.asIterable().firstOrNull { it.id == rangeId - 1 && it.data is CollapseInterline }
      return TextRange(prevRange?.to ?: 0, lineRange.from)
    }
  }

  change {
    // Editors with no expansion holder are skipped; every matching editor gets one new interval
    // with a fresh id from the shared counter.
    editorsData.forEach { data ->
      entities(EditorComponentEntity.editorAttr, data.meta[EditorEntityKey]!!).filterIsInstance<DiffExpansionHolder>().singleOrNullOrThrow()?.also { expansions ->
        expansions[DiffExpansionHolder.expandedAttr] = expansions.expanded.addIntervals(listOf(Interval(EditorLayoutEntity.nextId.incrementAndGet(), computeRange(data), false, false, Unit)))
      }
    }
  }
}

internal fun Density.wave(size: Size, width: Dp, height: Dp): Path {
  val path = Path()
  // Each quadratic segment spans half the given width and returns to the starting y. Its control
  // point alternates 2*height down and up, so the curve swings between y=0 and y=2*height.
  val stepWidth = width.toPx() / 2
  val stepHeight = height.toPx()
  // Starting half a step left of the origin and adding one extra step covers the whole width. For
  // example, with a width of 100px and 10px steps, there are 11 segments running from -5 to 105.
  path.moveTo(-stepWidth / 2, stepHeight)
  val stepCount = ceil(size.width / stepWidth + 1).toInt()
  repeat(stepCount) { i ->
    path.relativeQuadraticBezierTo(dx1 = stepWidth / 2, dy1 = 2 * stepHeight * (if (i % 2 == 0) 1 else -1), dx2 = stepWidth, dy2 = 0f)
  }
  return path
}
