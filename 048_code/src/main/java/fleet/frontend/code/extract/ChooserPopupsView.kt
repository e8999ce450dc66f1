/*
 * Renders chooser popups for the editor and registers how each popup entity class is drawn and
 * turned into a list model. renderChooserPopup picks the layout from showAsList: a resizable list
 * placed at the bottom, or a compact row placed at the top. The list models react only when
 * exactly one item is confirmed, and then launch a saga on the plugin scope. The expression model
 * also updates editor markup as the list cursor moves. renderExpression draws a source range as
 * one trimmed line, or as up to four trimmed lines separated by gaps.
 */
package fleet.frontend.code.extract

import andel.editor.substring
import andel.text.TextLines
import andel.text.TextRange

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityClass
import com.jetbrains.rhizomedb.exists

import fleet.api.SymbolLocation
import fleet.compose.foundation.contextActions
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.cellTextWithHighlighter
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import fleet.frontend.LocalPluginScope
import fleet.frontend.editorPopupRenderer
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.ui.db.globalResizable
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.onListCursorChange
import elnovia.ui.core.boundary

/**
 * Stores one ChooserPopupRendererEntity that pairs a popup class with its list-model builder;
 * getChooserPopup later finds the builder by that class, so the stored lambda is cast to the wider
 * ChooserPopupEntity<*> signature.
 */
@ContributionPoint
private fun <T : ChooserPopupEntity<*>> ContributionScope.chooserPopupRenderer(
  popup: KClass<out T>,
  chooser: @Composable ElnoviaContext.(T) -> ListModel<*>
) {
  // The entity is created inside the contribution scope, which ties the registration's lifetime to
  // that scope.
  new(ChooserPopupRendererEntity) {
    it[ChooserPopupRendererEntity.kClassAttr] = popup
    it[ChooserPopupRendererEntity.rendererAttr] = uncheckedCast(chooser)
  }
}

internal fun ChooserPopupEntity<*>.getChooserPopup(): (@Composable ElnoviaContext.(ChooserPopupEntity<*>) -> ListModel<*>)? {
  // Finds the renderer entity whose class attribute equals this popup's entity class; the result
  // is null when no renderer was registered for that class.
  val entity = ChooserPopupRendererEntity.kClassAttr.entity(entityClass)
  return entity?.renderer
}

/**
 * Registers both popup kinds twice: once as editor popups and once as chooser renderers that
 * supply their list models.
 */
fun ContributionScope.registerRenderingFunction() {
  editorPopupRenderer(ExpressionChooserPopupEntity, ChooserPopupsViewRegisterRenderingFunctionClosure)
  editorPopupRenderer(StringChooserPopupEntity, ChooserPopupsViewRegisterRenderingFunctionClosure2)
  chooserPopupRenderer(ExpressionChooserPopupEntity::class, ChooserPopupsViewRegisterRenderingFunctionClosure3)
  chooserPopupRenderer(StringChooserPopupEntity::class, ChooserPopupsViewRegisterRenderingFunctionClosure4)
}

/** [renderChooserPopup] with the plugin scope passed first. */
@JvmName("renderChooserPopupOf")
internal fun <T> renderChooserPopup(pluginScope: PluginScope, popup: ChooserPopupEntity<T>): EditorPopup =
  pluginScope.renderChooserPopup(popup)

/**
 * Chooses the list layout unless showAsList is exactly false, so a null value also gives the list.
 * The popup closes when it loses focus.
 */
internal fun <T> PluginScope.renderChooserPopup(popup: ChooserPopupEntity<T>): EditorPopup {
  val showAsList = popup.showAsList
  return popup.toEditorPopup(this,
                             focusPolicy = PopupFocusPolicy.CloseOnUnfocus,
                             place = if (showAsList != false) PopupPlace.Bottom else PopupPlace.Top) {
    // The same check as the placement above, so the list layout always sits at the bottom and the
    // row layout at the top.
    if (showAsList != false) expressionChooserPopupAsList(it)
    else chooserPopup(it)
  }
}

/**
 * The resizable size is keyed by the popup's Java class name, so all popups of one class share a
 * size, starting at 400 by 200 dp.
 */
@Composable
private fun <T> ElnoviaContext.expressionChooserPopupAsList(chooserEntity: ChooserPopupEntity<T>) {
  globalResizable(chooserEntity.javaClass.name, DpSize(400.dp, 200.dp)) {
    // Only the bottom corners are rounded, both in the shadow and in the bordered surface.
    Column(Modifier
             .largeShadow(shape = RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp))
             .surface(theme[ThemeKeys.popupBackground],
                      Thickness.regular,
                      theme[ThemeKeys.border],
                      shape = RoundedCornerShape(0.dp, 0.dp, 4.dp, 4.dp)),
           content = ChooserPopupsViewExpressionChooserPopupAsListClosure1x1(chooserEntity))
  }
}

@Composable
private fun <T> ElnoviaContext.chooserPopup(chooserEntity: ChooserPopupEntity<T>) {
  // remember keeps the selected index across recompositions; it starts at defaultIndex, or at 0
  // when that is null, and the three actions below read and change it.
  val index = remember { mutableStateOf(chooserEntity.defaultIndex ?: 0) }
  val pluginScope: PluginScope = LocalPluginScope.current
  boundary {
    Row(
      defaultPopupModifier
        .padding(8.dp)
        .focusTarget()
        .contextActions(
          buildAction(
            ChooserPopupActionIds.selectNextOccurrence,
            "Select Previous Occurrence",
            ChooserPopupsViewChooserPopupClosure1x1(index, chooserEntity)),
          buildAction(
            ChooserPopupActionIds.selectPreviousOccurrence,
            "Select Next Occurrence",
            ChooserPopupsViewChooserPopupClosure1x2(index, chooserEntity)),
          buildAction(
            ChooserPopupActionIds.apply,
            "Apply",
            ChooserPopupsViewChooserPopupClosure1x3(chooserEntity, index),
          )
        ),
      content = ChooserPopupsViewChooserPopupClosure1x4(index, chooserEntity)
    )
  }
}

/**
 * data must not be empty: first() throws on an empty list before the model is built.
 */
@Composable
internal fun ElnoviaContext.createListModel(stringChooserPopupEntity: StringChooserPopupEntity): ListModel<String> {
  val firstItem = stringChooserPopupEntity.data.first()
  val listState = defaultListState(firstItem)
  val pluginScope: PluginScope = LocalPluginScope.current
  // onConfirm starts the saga only when exactly one item is confirmed; with zero or several items
  // nothing runs. In every case it returns Propagate.STOP.
  return listModel(
    items = stringChooserPopupEntity.data,
    listState = listState,
    onConfirm = { items ->
      items.singleOrNull()?.let { item ->
        (pluginScope as CoroutineScope).saga(
          stringChooserPopupEntity,
          body = ChooserPopupsViewCreateListModelClosure1x1x1(stringChooserPopupEntity, item))
      }
      Propagate.STOP
    },
    filter = ChooserPopupsViewCreateListModelClosure2,
    renderer = ChooserPopupsViewCreateListModelClosure3
  )
}

@Composable
internal fun ElnoviaContext.createListModel(expressionChooserEntity: ExpressionChooserPopupEntity): ListModel<SymbolLocation> {
  // sourceLocations() must return at least one location, because first() throws otherwise; it is
  // called again below for the items.
  val firstItem = expressionChooserEntity.sourceLocations().first()
  val listState = defaultListState(firstItem)
  val pluginScope: PluginScope = LocalPluginScope.current
  // The filter yields the location's source text only while the entity still exists; otherwise it
  // yields null, so a removed popup is never read.
  return listModel(
    items = expressionChooserEntity.sourceLocations(),
    listState = listState,
    onConfirm = { locations ->
      locations.singleOrNull()?.let { location ->
        (pluginScope as CoroutineScope).saga(
          expressionChooserEntity,
          body = ChooserPopupsViewCreateListModelClosure4x1x1(expressionChooserEntity, location))
      }
      Propagate.STOP
    },
    filter = { location ->
      if (expressionChooserEntity.exists()) expressionChooserEntity.text(location) else null
    },
    renderer = { item, opts ->
      defaultListCell(opts,
                      ChooserPopupsViewCreateListModelClosure6x1,
                      content = ChooserPopupsViewCreateListModelClosure6x2(expressionChooserEntity, item))
    }
  ).also {
    // moves the editor markup along with the list cursor
    onListCursorChange(it, 0L) { sourceLocation ->
      if (sourceLocation != null) {
        // This is a suspend call that changes markup in a transaction whenever the cursor lands on
        // a location; a null cursor is ignored.
        expressionChooserEntity.onSelect(sourceLocation)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.renderExpression(
  lines: TextLines,
  targetRange: TextRange,
  colors: ItemCellColors
) {
  // The end is exclusive, so end - 1 is the last character in the range and toLine is the line
  // that holds it.
  val fromLine = lines.atCharOffset(targetRange.start)
  val toLine = lines.atCharOffset(targetRange.end - 1)
  val linesCount = toLine.lineNumber - fromLine.lineNumber + 1

  if (linesCount == 1L) {
    // Single line: the leading indentation is removed, and the range offsets are shifted by the
    // line start plus the indentation length. For the line "    foo(bar)" at offset 100 with range
    // 108..111, the indentation is 4, so the highlight is 4..7 of "foo(bar)", which is "bar".
    val renderedLineWithoutIndendation = fromLine.toString().trimStart()
    val indentationLength = fromLine.lengthL - renderedLineWithoutIndendation.length

    // The start is clamped at 0 so a target beginning inside the trimmed indentation still
    // highlights from the first visible character, and the end is clamped to the length of the
    // trimmed text.
    cellTextWithHighlighter(
      renderedLineWithoutIndendation,
      (targetRange.start - fromLine.fromChar - indentationLength).toInt().coerceAtLeast(0),
      (targetRange.end - fromLine.fromChar - indentationLength).toInt().coerceAtMost(renderedLineWithoutIndendation.length),
      colors)
  }
  else {
    // The first piece runs from the range start to the end of its line, and the last piece from
    // the start of its line to the range end. Both are trimmed.
    val firstIndex = fromLine.text(targetRange.start, fromLine.toChar).trim()
    val lastIndex = toLine.text(toLine.fromChar, targetRange.end).trim()
    // long expressions are shortened to their first two and last two lines
    val re = when {
      linesCount == 2L -> listOf(firstIndex, lastIndex)
      // With three or more lines, next() and prev() exist, so requireNotNull does not fail there.
      // Middle lines are shown whole and trimmed.
      linesCount == 3L -> listOf(firstIndex, requireNotNull(fromLine.next()).asCharSequence().trim(), lastIndex)
      else -> listOf(firstIndex, requireNotNull(fromLine.next()).asCharSequence().trim(), requireNotNull(toLine.prev()).asCharSequence().trim(), lastIndex)
    }

    // Each piece is highlighted over its full length, because every piece lies inside the target
    // range.
    Row() {
      cellTextWithHighlighter(
        re[0].toString(),
        0,
        re[0].length,
        colors
      )
      // scope(idx) keys each piece's composition by its index. Neighbouring pieces are separated
      // by 4 + 8 + 4 dp of space.
      re.indices.drop(1).forEach { idx ->
        scope(idx) {
          Spacer(Modifier.width(4.dp))

          // Only in the four-piece form does an ellipsis appear between the second and third
          // pieces, marking the skipped middle lines.
          if (idx == 2 && re.size == 4) {
            Spacer(Modifier.width(8.dp))
            UiText("…")
            Spacer(Modifier.width(8.dp))
          } else {
            Spacer(Modifier.width(8.dp))
          }

          Spacer(Modifier.width(4.dp))

          cellTextWithHighlighter(
            re[idx].toString(),
            0,
            re[idx].length,
            colors
          )
        }
      }
    }
  }
}

/**
 * The entity may have been removed by the time the cursor moves, so existence is checked inside
 * the same change transaction before markup is set.
 */
private suspend fun ExpressionChooserPopupEntity.onSelect(symbolLocation: SymbolLocation) {
  val popup = this
  change {
    if (popup.exists()) {
      setMarkupIntervals(popup, symbolLocation)
    }
  }
}

/**
 * Reads the popup editor's current document text over the location's target range.
 */
private fun ExpressionChooserPopupEntity.text(symbolLocation: SymbolLocation): String =
  this@text.editor.document.text.substring(symbolLocation.targetRange)

/**
 * The cast is unchecked because of generic erasure, so a wrong type fails only later, where the
 * value is used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any?): T = any as T
