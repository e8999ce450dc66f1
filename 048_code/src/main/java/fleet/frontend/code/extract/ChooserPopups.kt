/*
 * Shows a chooser popup anchored at the editor's primary caret and suspends until the
 * transaction's returned value is awaited outside it. chooseString and chooseExpression each run
 * one change transaction: close the editor's popups, create the highlight markup if needed, fill
 * the popup through init, highlight the default entry with setMarkupIntervals, and make disposal
 * cancel the popup's result deferred.
 */
package fleet.frontend.code.extract

import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

import fleet.api.SymbolLocation
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.kernel.change
import fleet.kernel.plugins.onDispose
import fleet.util.nextLongValue

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

import elnovia.model.editorScheme

suspend fun chooseString(
    editor: EditorEntity,
    title: String,
    strings: List<String>,
    coroutineScope: CoroutineScope,
    showAsList: Boolean = true,
    defaultValueIndex: Int = 0,
    responseToExpressions: Map<String, List<SymbolLocation>> = emptyMap()
): String {
    // A single option needs no popup
    if (strings.size == 1) return strings[0]
    // An empty list fails here too, since its indices are empty; with three strings, index 3
    // throws IllegalArgumentException.
    require(defaultValueIndex in strings.indices)
    return change {
        // Popups already open on this editor close in the same transaction that creates the new
        // one.
        closeAllPopups(editor)
        val highlightEntity: ExpressionMarkupEntity? =
            if (responseToExpressions.isNotEmpty()) new(ExpressionMarkupEntity) {
                it[DocumentMarkupEntity.debugNameAttr] = "Expression chooser highlight"
                it[DocumentMarkupEntity.layerAttr] = 0
                it[DocumentComponentEntity.documentAttr] = editor.document

            } else null

        new(StringChooserPopupEntity) {
            init(it, editor, strings, title)
            it[ChooserPopupEntity.showAsListAttr] = showAsList
            it[ChooserPopupEntity.defaultIndexAttr] = defaultValueIndex

            if (highlightEntity != null) {
                it[ChooserPopupEntity.expressionMarkupEntityAttr] =
                    highlightEntity

                it[StringChooserPopupEntity.responseToExpressionAttr] = responseToExpressions
            }

        }.apply {
            if (responseToExpressions.isNotEmpty()) {
                // With the default index 0, this highlights every location mapped to strings[0]; a
                // string missing from the map sets no intervals.
                responseToExpressions[strings[defaultValueIndex]]?.let { symbolLocations ->
                    this@change.setMarkupIntervals(this, symbolLocations)
                }
            }
            // Kept in a local so the dispose handler cancels the deferred itself; cancelling
            // resumes any waiter with CancellationException.
            val completableDeferred = result
            onDispose(coroutineScope) {
                completableDeferred.cancel()
            }
        }
    }.await()
}

suspend fun chooseExpression(
    editor: EditorEntity,
    title: String,
    expressions: List<SymbolLocation>,
    coroutineScope: CoroutineScope,
    showAsList: Boolean = true,
    defaultValueIndex: Int = 0
): SymbolLocation {
    require(expressions.isNotEmpty())
    val valueIndex = defaultValueIndex

    require(valueIndex in expressions.indices)

    // Unlike chooseString, a single expression still opens a popup, and the highlight markup is
    // always created.
    return change {
        closeAllPopups(editor)
        val highlightEntity = new(ExpressionMarkupEntity) {
            it[DocumentMarkupEntity.debugNameAttr] = "Expression chooser highlight"
            it[DocumentMarkupEntity.layerAttr] = 0
            it[DocumentComponentEntity.documentAttr] = editor.document
        }
        new(
            ExpressionChooserPopupEntity
        ) {
            init(it, editor, expressions, title)
            it[ChooserPopupEntity.expressionMarkupEntityAttr] = highlightEntity
            it[ChooserPopupEntity.showAsListAttr] = showAsList
            it[ChooserPopupEntity.defaultIndexAttr] = defaultValueIndex
        }.apply {
            // The default expression is highlighted as soon as the popup exists.
            this@change.setMarkupIntervals(this, expressions[valueIndex])
            val completableDeferred = result
            onDispose(coroutineScope) {
                completableDeferred.cancel()
            }
        }
    }.await()
}

/**
 * Replaces the markup with one interval over targetRange, given a fresh id from nextLongValue and
 * the selection style; a chooser without markup is left unchanged.
 */
fun ChangeScope.setMarkupIntervals(
    chooser: ChooserPopupEntity<*>,
    symbolLocation: SymbolLocation
) {
    chooser.expressionMarkupEntity?.also { entityBuilder ->
        set(entityBuilder, DocumentMarkupEntity.intervalsAttr,
            Intervals.fromSingle(
                symbolLocation.targetRange.start,
                symbolLocation.targetRange.end,
                nextLongValue(),
                editorScheme.selection,
                false,
                false
            )
        )
    }
}

/**
 * Each interval's id is its list position, so two locations get ids 0 and 1; a chooser without
 * markup is left unchanged.
 */
internal fun ChangeScope.setMarkupIntervals(
    chooser: ChooserPopupEntity<*>,
    symbolLocations: List<SymbolLocation>
) {
    chooser.expressionMarkupEntity?.also { entityBuilder ->
        val intervals = Intervals.fromIntervals(symbolLocations.mapIndexed { i, symbolLocation ->
            Interval(
                i.toLong(),
                symbolLocation.targetRange,
                false,
                false,
                editorScheme.selection
            )
        })
        set(entityBuilder, DocumentMarkupEntity.intervalsAttr, intervals)
    }
}

/**
 * Sets what every chooser needs: an anchor at the primary caret offset, the editor and document
 * links, the data, the title, and a new uncompleted result deferred.
 */
internal fun <T> ChangeScope.init(
    target: EntityBuilder.Target<out ChooserPopupEntity<T>>,
    editor: EditorEntity,
    data: List<T>,
    title: String
) {
    target[EditorPopupEntity.anchorAttr] =
        createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
    target[EditorComponentEntity.editorAttr] = editor
    target[DocumentComponentEntity.documentAttr] = editor.document
    target[ChooserPopupEntity.dataAttr] = data
    target[ChooserPopupEntity.titleAttr] = title
    target[ChooserPopupEntity.resultAttr] = CompletableDeferred()
}

/**
 * Both overloads erase to one JVM signature, hence the separate JVM name; the cast does not check
 * T at runtime.
 */
@JvmName("initAnyTarget")
@Suppress("UNCHECKED_CAST")
internal fun <T> ChangeScope.init(
    target: EntityBuilder.Target<*>,
    editor: EditorEntity,
    data: List<T>,
    title: String
) {
    init(target as EntityBuilder.Target<out ChooserPopupEntity<T>>, editor, data, title)
}
