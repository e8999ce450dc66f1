/*
 * Exposes an editor's text, primary caret and selection as an accessibility SelectableText node.
 * Property reads are routed through propertyHolder and commands through commandExecutor, both
 * built from the member getters and functions of this class. The interface entry points at the
 * bottom (get, set, subscribeToProperty, execute) only forward to those two objects. The getters
 * read editorData each time they run, so they reflect the editor's current state rather than
 * values captured at construction.
 */
package elnovia.ui.components.editor

import andel.text.charSequence
import kotlin.Pair
import kotlin.Result
import kotlin.Unit
import kotlin.ranges.LongRange
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.TextSegmentGranularity
import elnovia.windowManagement.extensions.AccessibilityNodeCapabilities.SelectableText
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.implement
import org.jetbrains.skia.Rect

/**
 * As a data class, equality and hashCode come from the four constructor values only, because
 * propertyHolder and commandExecutor are declared in the body.
 */
private data class EditorBasedSelectableText(
    val editorData: EditorData,
    val editorModel: EditorModel,
    val viewport: EditorViewport,
    val parentBounds: Rect,
) : SelectableText {
    /**
     * Each implement block calls the matching getter below, so a property lookup goes back to
     * editorData instead of holding a copied value.
     */
    private val propertyHolder = FleetUtilPropertyHolder<SelectableText> {
        implement(SelectableText.textLength) { textLength }
        implement(SelectableText.caretPosition) { caretPosition }
        implement(SelectableText.selectionRange) { selectionRange }
        implement(SelectableText.selectedText) { selectedText }
    }

    /**
     * Each command is bound to the member function of the same name, with the command argument
     * passed through as it.
     */
    private val commandExecutor = FleetUtilCommandExecutor<SelectableText> {
        implement(SelectableText.getTextRange) { getTextRange(it) }
        implement(SelectableText.getOffsetAtPoint) { getOffsetAtPoint(it) }
        implement(SelectableText.getCharacterBounds) { getCharacterBounds(it) }
        implement(SelectableText.getAtOffset) { getAtOffset(it) }
        implement(SelectableText.getBeforeOffset) { getBeforeOffset(it) }
        implement(SelectableText.getAfterOffset) { getAfterOffset(it) }
    }

    override val textLength: Long get() = editorData.text.charCount
    /**
     * Only the primary caret of the main caret is reported, so any additional carets are not
     * reflected here.
     */
    override val caretPosition: Long get() = editorData.mainCaret.primaryCaret.offset
    override val selectionRange: LongRange
        get() = editorData.mainCaret.primaryCaret.selection.let {
            LongRange(it.start, it.end)
        }

    override val selectedText: String
        get() = editorData.mainCaret.primaryCaret.selection.run {
            // Slices a view of the text between the selection's start and end offsets.
            editorData.text.view().charSequence(start, end).toString()
        }

    override fun getOffsetAtPoint(point: Point): Long? {
        TODO("Not yet implemented")
    }

    override fun getCharacterBounds(textOffset: Long): Rect? {
        TODO("Not yet implemented")
    }

    // The range's last value is used as the exclusive end offset, matching selectionRange.
    override fun getTextRange(textOffsetRange: LongRange): String {
        return editorData.text.view().charSequence(textOffsetRange.first, textOffsetRange.last).toString()
    }

    override fun getAtOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String {
        TODO("Not yet implemented")
    }

    override fun getAfterOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String {
        TODO("Not yet implemented")
    }

    override fun getBeforeOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String {
        TODO("Not yet implemented")
    }

    /**
     * Subscriptions are handled entirely by propertyHolder, which knows only the four properties
     * registered above.
     */
    override fun <ValueType> subscribeToProperty(
        propertyKey: PropertyKey<ValueType, in SelectableText>,
        handleUpdatedValue: (ValueType) -> Unit,
    ): Pair<ValueType, PropertyHolder.Subscription>? =
        propertyHolder.subscribeToProperty(propertyKey, handleUpdatedValue)

    override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in SelectableText>): ValueType? =
        propertyHolder.get(propertyKey)

    override fun <ValueType : Any> set(
        propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in SelectableText>,
        value: ValueType,
    ): Result<Unit> = propertyHolder.set(propertyKey, value)

    /**
     * The Result, including any failure, comes straight from commandExecutor.
     */
    override fun <ParameterType, ReturnType> execute(
        command: CommandExecutor.Command<ParameterType, ReturnType, in SelectableText>,
        argument: ParameterType,
    ): Result<ReturnType> = commandExecutor.execute(command, argument)
}
