/*
 * Connects chooser popups to the editor's popup system and draws their contents. Registration
 * stores a list-building composable for each popup class in a ChooserPopupRendererEntity, and
 * chooserPopup later finds it by the popup's entityClass. renderChooserPopup shows a popup either
 * as a resizable list below the target or as a row of occurrences with keyboard actions above it,
 * depending on showAsList. The createListModel overloads turn string or symbol-location data into
 * list models: pressing return starts a saga with the single selected item, and moving the cursor
 * over an expression list previews that location. renderExpression draws a one-line summary of a
 * text range that may span many lines.
 */
package fleet.frontend.code.extract

import andel.editor.DocumentComponent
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
import fleet.compose.theme.ui.largeShadow
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.cellTextWithHighlighter
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.frontend.editorPopupRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.ui.db.globalResizable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import kotlin.reflect.KClass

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
 * Each popup kind gets two registrations: one as an editor popup renderer and one as a chooser
 * popup renderer that builds its list model.
 */
fun ContributionScope.registerRenderingFunction() {
  editorPopupRenderer(ExpressionChooserPopupEntity::class, ChooserPopupsViewRegisterRenderingFunctionClosure)
  editorPopupRenderer(StringChooserPopupEntity::class, ChooserPopupsViewRegisterRenderingFunctionClosure2)
  chooserPopupRenderer(ExpressionChooserPopupEntity::class, ChooserPopupsViewRegisterRenderingFunctionClosure3)
  chooserPopupRenderer(StringChooserPopupEntity::class, ChooserPopupsViewRegisterRenderingFunctionClosure4)
}

@ContributionPoint
private fun <T : ChooserPopupEntity<*>> ContributionScope.chooserPopupRenderer(
  popup: KClass<out T>,
  chooser: @Composable (ElnoviaContext, T) -> ListModel<*>,
) {
  // Each call creates a new renderer entity. The composable is stored with its type parameter
  // erased, so callers can pass any ChooserPopupEntity to it.
  new(ChooserPopupRendererEntity) {
    it[ChooserPopupRendererEntity.kClassAttr] = popup
    it[ChooserPopupRendererEntity.rendererAttr] = uncheckedCast(chooser)
  }
}

/**
 * Finds the renderer entity whose kClassAttr matches this popup's entityClass. Returns null when
 * no renderer is registered for that class.
 */
internal val ChooserPopupEntity<*>.chooserPopup: (@Composable (ElnoviaContext, ChooserPopupEntity<*>) -> ListModel<*>)?
  get() = entity(ChooserPopupRendererEntity.kClassAttr, entityClass)?.renderer

internal fun <T : DocumentComponent> PluginScope.renderChooserPopup(
  popup: EditorComponentEntity<T>,
): EditorPopup {
  // Throws ClassCastException if the editor component is not a chooser popup.
  val chooserPopupEntity = popup as ChooserPopupEntity<*>
  // showAsList is compared with false, so a null value is treated the same as true. It selects the
  // list layout placed at the bottom; only an explicit false gives the row layout placed at the
  // top.
  val showAsList = chooserPopupEntity.showAsList

  return chooserPopupEntity.toEditorPopup(
    this,
    focusPolicy = PopupFocusPolicy.CloseOnUnfocus,
    alignment = if (showAsList != false) PopupPlace.Bottom else PopupPlace.Top
  ) { chooserEntity ->

    if (showAsList != false) {
      expressionChooserPopupAsList(chooserEntity)
    } else {
      chooserPopup(chooserEntity)
    }
  }
}


@Composable
private fun <T> ElnoviaContext.expressionChooserPopupAsList(chooserEntity: ChooserPopupEntity<T>) {

  // The runtime class name of the popup entity serves as the resize key. The default size is 400
  // by 200 dp.
  globalResizable(
    chooserEntity::class.java.name,
    DpSize(400.dp, 200.dp)
  ) {
    // Only the bottom corners are rounded, so the frame matches a popup shown below its target.
    Column(
      modifier = Modifier
        .largeShadow(RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp))
        .surface(
          theme[ThemeKeys.popupBackground],
          Thickness.regular,
          theme[ThemeKeys.border],
          RoundedCornerShape(0.dp, 0.dp, 4.dp, 4.dp)
        ),
      content = ChooserPopupsViewExpressionChooserPopupAsListClosure1x1(chooserEntity),
    )
  }

}

@Composable
private fun <T> ElnoviaContext.chooserPopup(chooserEntity: ChooserPopupEntity<T>) {
  // The selected occurrence starts at defaultIndex, or at 0 when that is null. It survives
  // recomposition, and all three actions and the row content share it.
  val selectedTargetIndexState = remember { mutableStateOf(chooserEntity.defaultIndex ?: 0) }

  val pluginScope = localPluginScope.current

  boundary {
    Row(
      modifier = defaultPopupModifier
        .padding(8.dp)
        .focusTarget()
        .contextActions(
          buildAction(
            ChooserPopupActionIds.selectNextOccurrence, "Select Previous Occurrence",
            ChooserPopupsViewChooserPopupClosure1x1(selectedTargetIndexState, chooserEntity)
          ),
          buildAction(
            ChooserPopupActionIds.selectPreviousOccurrence, "Select Next Occurrence",
            ChooserPopupsViewChooserPopupClosure1x2(selectedTargetIndexState, chooserEntity)
          ),
          buildAction(
            ChooserPopupActionIds.apply, "Apply",
            ChooserPopupsViewChooserPopupClosure1x3(chooserEntity, selectedTargetIndexState)
          ),
        ),
      content = ChooserPopupsViewChooserPopupClosure1x4(selectedTargetIndexState, chooserEntity),
    )
  }
}


@Composable
internal fun ElnoviaContext.createListModel(
  stringChooserPopupEntity: StringChooserPopupEntity
): ListModel<String> {
  // first() throws on an empty data list, so the string popup must hold at least one item.
  val listState = defaultListState(stringChooserPopupEntity.data.first())
  val pluginScope = localPluginScope.current

  return listModel(
    items = stringChooserPopupEntity.data,
    listState = listState,
    onReturn = { items: List<String> ->
      val selectedItem = items.singleOrNull() // todo: support multi-selection
      if (selectedItem != null) {
        // singleOrNull yields null for zero or several selected items, so a saga starts only for
        // exactly one. Return is stopped from propagating either way.
        pluginScope.saga(
          stringChooserPopupEntity,
          body = ChooserPopupsViewCreateListModelClosure1x1x1(stringChooserPopupEntity, selectedItem)
        )
      }

      Propagate.STOP
    },
    toString = ChooserPopupsViewCreateListModelClosure2,
    cell = ChooserPopupsViewCreateListModelClosure3
  )
}

@Composable
internal fun ElnoviaContext.createListModel(
  expressionChooserEntity: ExpressionChooserPopupEntity
): ListModel<SymbolLocation> {
  // sourceLocations() must return a non-empty list, or first() throws. It is called again for
  // items, so both calls are expected to agree.
  val listState = defaultListState(expressionChooserEntity.sourceLocations().first())
  val pluginScope = localPluginScope.current

  val model = listModel(
    items = expressionChooserEntity.sourceLocations(),
    listState = listState,
    onReturn = { items: List<SymbolLocation> ->
      val selectedItem = items.singleOrNull() // todo: support multi-selection
      if (selectedItem != null) {
        // As with the string chooser, a saga starts only for a single selected location. Return is
        // always consumed.
        pluginScope.saga(
          expressionChooserEntity,
          body = ChooserPopupsViewCreateListModelClosure4x1x1(expressionChooserEntity, selectedItem)
        )
      }

      Propagate.STOP
    },
    toString = { symbolLocation: SymbolLocation ->
      if (exists(expressionChooserEntity)) {
        // Reads the text only while the entity still exists. After the entity is removed the label
        // is null and the editor is never touched.
        expressionChooserEntity.text(symbolLocation)
      } else null
    },
    cell = { symbolLocation, opts ->
      defaultListCell(
        opts,
        ChooserPopupsViewCreateListModelClosure6x1,
        content = ChooserPopupsViewCreateListModelClosure6x2(expressionChooserEntity, symbolLocation)
      )
    }
  )

  // moving the list cursor previews the selected location
  return model.also {
    // The callback ignores a null cursor. Each non-null location is passed to onSelect, which
    // updates the markup.
    onListCursorChange(it, 0L) { symbolLocation: SymbolLocation? ->
      if (symbolLocation != null) {
        expressionChooserEntity.onSelect(symbolLocation)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.renderExpression(
  lines: TextLines,
  targetRange: TextRange,
  colors: ItemCellColors,
) {
  // targetRange.end is exclusive, so end - 1 is used to find the line that holds the last
  // character.
  val startLine = lines.atCharOffset(targetRange.start)
  val endLine = lines.atCharOffset(targetRange.end - 1L)

  val lineCount = endLine.lineNumber - startLine.lineNumber + 1L

  // expression is fully contained within a single line
  if (lineCount == 1L) {
    //"     expr" => "expr"
    val target = startLine.toString().trimStart()
    // diff is the width of the leading whitespace that was removed. With "    expr", the line
    // length is 8 and the trimmed length is 4, so diff is 4.
    val diff = startLine.lengthL - target.length
    // The highlight bounds are moved left by diff and clamped to the trimmed text. In the example
    // above, a range starting at column 4 highlights from index 0.
    cellTextWithHighlighter(
      target,
      (targetRange.start - startLine.fromChar - diff).toInt().coerceAtLeast(0),
      (targetRange.end - startLine.fromChar - diff).toInt().coerceAtMost(target.length),
      colors
    )
  } else {
    //first
    val firstLine = startLine.text(targetRange.start, startLine.toChar).trim()
    //last
    val lastLine = endLine.text(endLine.fromChar, targetRange.end).trim()
    // Two lines show the first and last parts. Three lines add the full trimmed middle line. Four
    // or more show the first part, the second line, the second-to-last line and the last part.
    val portions = when (lineCount) {
      2L -> listOf(
        firstLine,
        lastLine,
      )

      // requireNotNull fails only if the start line has no next line, which cannot happen when
      // three lines are spanned.
      3L -> listOf(
        firstLine,
        //middle
        requireNotNull(startLine.next()).asCharSequence().trim(),
        lastLine,
      )

      else -> listOf(
        firstLine,
        //second
        requireNotNull(startLine.next()).asCharSequence().trim(),
        //last-1
        requireNotNull(endLine.prev()).asCharSequence().trim(),
        lastLine,
      )
    }

    Row {
      cellTextWithHighlighter(portions[0].toString(), 0, portions[0].length, colors)

      // The first portion has no gap before it. Each later portion is preceded by 16 dp of space,
      // or by an ellipsis between two 8 dp spacers.
      for (rbIndex in 1 until portions.size) {
        // Each portion is wrapped in a scope keyed by its index.
        scope(rbIndex) {
          Spacer(Modifier.width(4.dp))
          // Appears only with four portions, between the second line and the second-to-last line,
          // marking lines that are left out of the summary.
          if (rbIndex == 2 && portions.size == 4) {
            Spacer(Modifier.width(8.dp))
            UiText("\u2026")
            Spacer(Modifier.width(8.dp))
          } else {
            Spacer(Modifier.width(8.dp))
          }
          Spacer(Modifier.width(4.dp))
          cellTextWithHighlighter(portions[rbIndex].toString(), 0, portions[rbIndex].length, colors)
        }
      }
    }
  }
}

/**
 * Called for every cursor move. It applies the location's markup intervals inside a change block.
 */
private suspend fun ExpressionChooserPopupEntity.onSelect(
  symbolLocation: SymbolLocation,
) {
  change {
    this@onSelect.setMarkupIntervals(symbolLocation)
  }
}

private fun ExpressionChooserPopupEntity.text(symbolLocation: SymbolLocation): String {
  // Takes the location's targetRange out of the popup editor's document text.
  return editor.document.text.substring(symbolLocation.targetRange)
}

/**
 * The cast is erased at runtime, so a mismatched type only fails later, wherever the value is
 * used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any): T = any as T
