/*
 * Shows editor popups for picking a string or a source expression and suspends until the popup
 * produces a result. Each chooser closes open popups, then creates the popup entity inside one
 * change transaction, along with a markup entity for highlighting when there is something to
 * highlight. It then registers a dispose handler bound to the popup's result and awaits that
 * result once the transaction has returned. Highlights are built from SymbolLocation target ranges
 * and use the editor scheme's selection style.
 */
package fleet.frontend.code.extract

import andel.intervals.Interval
import andel.intervals.Intervals

import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.kernel.change
import fleet.kernel.plugins.onDispose
import fleet.util.nextLongValue

import kotlinx.coroutines.CoroutineScope

import elnovia.model.getEditorScheme

suspend fun chooseString(
  editor: EditorEntity,
  title: String,
  strings: List<String>,
  coroutineScope: CoroutineScope,
  showAsList: Boolean = true,
  defaultValueIndex: Int = 0,
  responseToExpressions: Map<String, List<SymbolLocation>> = mapOf(),
): String? {
  // A single option is returned without showing a popup and before the index check. An empty list
  // fails the require below, because no index lies in an empty range.
  if (strings.size == 1) {
    return strings[0]
  }

  require(defaultValueIndex in strings.indices)

  val stringChooserEntity = change {
    closeAllPopups(editor)

    // Without expressions the markup entity stays null, so later setMarkupIntervals calls do
    // nothing.
    val expressionMarkupEntity = if (responseToExpressions.isNotEmpty()) {
      new(ExpressionMarkupEntity::class, ChooserPopupsChooseStringExpressionMarkupEntityClosure2x1(editor))
    }
    else {
      null
    }

    val stringChooserPopupEntity = new(StringChooserPopupEntity::class, ChooserPopupsChooseStringClosure2x1(
      this,
      editor,
      strings,
      title,
      showAsList,
      defaultValueIndex,
      expressionMarkupEntity,
      responseToExpressions))

    // highlight the expressions of the preselected answer
    if (responseToExpressions.isNotEmpty()) {
      // For strings ["a","b"] with default index 1, only the locations mapped from "b" are
      // highlighted. A missing key leaves nothing highlighted.
      responseToExpressions[strings[defaultValueIndex]]?.let {
        stringChooserPopupEntity.setMarkupIntervals(it)
      }
    }

    onDispose(stringChooserPopupEntity, coroutineScope, ChooserPopupsChooseStringClosure2x2x2(stringChooserPopupEntity.result))

    stringChooserPopupEntity
  }

  // The await runs outside change, so the popup is committed before the caller suspends.
  return stringChooserEntity.await()
}

suspend fun chooseExpression(
  editor: EditorEntity,
  title: String,
  expressions: List<SymbolLocation>,
  coroutineScope: CoroutineScope,
  showAsList: Boolean = true,
  defaultValueIndex: Int = 0,
): SymbolLocation? {
  require(expressions.isNotEmpty())
  require(defaultValueIndex in expressions.indices)

  val expressionChooser = change {
    closeAllPopups(editor)

    val expressionMarkupEntity = new(ExpressionMarkupEntity::class) {
      document = editor.document
      debugName = "Expression chooser highlight"
      layer = 0
    }

    val stringChooserPopupEntity = new(ExpressionChooserPopupEntity::class) {
      init(editor, expressions, title)
      val entity = this
      entity.expressionMarkupEntity = expressionMarkupEntity
      entity.showAsList = showAsList
      entity.defaultIndex = defaultValueIndex
      // move the highlight along with the selected item
      entity.onUpdate = { index ->
        if (index in 0 until entity.data.size) {
          // The callback is stored and runs outside the enclosing change block, so it opens its
          // own change.
          change {
            entity.setMarkupIntervals(expressions[index])
          }
        }
      }
    }

    // This sets the first highlight for the preselected expression. The require above keeps the
    // index valid.
    stringChooserPopupEntity.setMarkupIntervals(expressions[defaultValueIndex])

    onDispose(stringChooserPopupEntity, coroutineScope, ChooserPopupsChooseExpressionClosure2x2x1(stringChooserPopupEntity.result))


    stringChooserPopupEntity
  }

  return expressionChooser.await()
}


/**
 * This highlights exactly one range with a fresh version from nextLongValue. Nothing happens when
 * the popup has no markup entity.
 */
fun ChooserPopupEntity<*>.setMarkupIntervals(symbolLocation: SymbolLocation) {
  expressionMarkupEntity
    ?.setIntervals(Intervals.fromSingle(
      start = symbolLocation.targetRange.start,
      end = symbolLocation.targetRange.end,
      version = nextLongValue(),
      keepBefore = false,
      keepAfter = false,
      schemeEntity = getEditorScheme().selection))
}

/**
 * Each location becomes one interval whose id is its list position, so three locations get ids 0,
 * 1 and 2. An empty list clears the highlight.
 */
internal fun ChooserPopupEntity<*>.setMarkupIntervals(symbolLocations: List<SymbolLocation>) {
  expressionMarkupEntity
    ?.setIntervals(Intervals.fromIntervals(
      symbolLocations.mapIndexed { i, s ->
        Interval(
          i.toLong(),
          s.targetRange,
          false,
          false,
          getEditorScheme().selection)
      }))
}
