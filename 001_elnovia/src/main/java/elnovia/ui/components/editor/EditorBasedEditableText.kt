/*
 * Exposes an editor's document as an editable-text accessibility capability. Property reads,
 * writes and subscriptions are forwarded to a property holder, and commands go through execute to
 * a command executor that maps each command key to a handler. The setText, insertTextAtOffset and
 * delete handlers are written inline here; each runs inside editorModel.mutate as a single EDIT
 * command.
 */
package elnovia.ui.components.editor

import andel.editor.EditorCommandType
import andel.editor.deleteRanges
import andel.operation.Operation
import andel.text.TextRange
import andel.text.charSequence
import kotlin.ranges.LongRange
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.extensions.AccessibilityNodeCapabilities
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.implement
import org.jetbrains.skia.Rect

/**
 * Being a data class, two instances with equal editor data, model, viewport and bounds compare as
 * equal.
 */
internal data class EditorBasedEditableText(
    val editorData: EditorData,
    val editorModel: EditorModel,
    val viewport: EditorViewport,
    val parentBounds: Rect,
) : AccessibilityNodeCapabilities.EditableText {

    /**
     * Backs subscribeToProperty, get and set. The closure object passed in is the only thing
     * configuring it.
     */
    private val propertyHolder =
        FleetUtilPropertyHolder<AccessibilityNodeCapabilities.EditableText>(EditorBasedEditableTextPropertyHolderClosure)

    /**
     * The table built here decides how execute handles each command.
     */
    private val commandExecutor = FleetUtilCommandExecutor<AccessibilityNodeCapabilities.EditableText> {
        // The old content is deleted before anything is inserted, so the insert lands at offset 0
        // of an empty document. For example, "hello" is cleared over [0, 5) and then "abc" is
        // inserted at 0.
        implement(AccessibilityNodeCapabilities.EditableText.setText) { text ->
            editorModel.mutate {
                command(EditorCommandType.EDIT) {
                    // Replace the whole document content with the new text
                    document.deleteRanges(listOf(TextRange(0L, document.text.charCount)))
                    // The length is read again after the deletion, so the insert sees the emptied
                    // document's length, which is 0, rather than the old length.
                    document.edit(Operation.insertAt(0L, text, document.text.charCount))
                }
            }
        }

        // The pair is destructured into offset and text. The offset is passed on as given, with no
        // range check here.
        implement(AccessibilityNodeCapabilities.EditableText.insertTextAtOffset) { (offset, text) ->
            editorModel.mutate {
                command(EditorCommandType.EDIT) {
                    // The current document length goes with the operation, alongside the insert
                    // position.
                    document.edit(Operation.insertAt(offset, text, document.text.charCount))
                }
            }
        }

        // The range is inclusive at both ends, so 2..4 removes the three characters at offsets 2,
        // 3 and 4.
        implement(AccessibilityNodeCapabilities.EditableText.delete) { textOffsetRange ->
            editorModel.mutate {
                command(EditorCommandType.EDIT) {
                    // The text being removed is copied out first, because deleteAt takes the
                    // deleted text itself and not only its position.
                    val deletionText = document.text.view().charSequence(
                        start = textOffsetRange.first,
                        endInclusive = textOffsetRange.last,
                    ).toString()

                    document.edit(
                        Operation.deleteAt(textOffsetRange.first, deletionText, document.text.charCount)
                    )
                }
            }
        }

        implement(AccessibilityNodeCapabilities.EditableText.cut, EditorBasedEditableTextCommandExecutorClosure1x4)

        implement(AccessibilityNodeCapabilities.EditableText.paste, EditorBasedEditableTextCommandExecutorClosure1x5)

        // Unlike the other closures, this one is given the enclosing instance.
        implement(
            AccessibilityNodeCapabilities.EditableText.replaceText,
            EditorBasedEditableTextCommandExecutorClosure1x6(this@EditorBasedEditableText)
        )

        implement(AccessibilityNodeCapabilities.EditableText.selectRange, EditorBasedEditableTextCommandExecutorClosure1x7)
    }

    override fun setText(text: String) {
        TODO("Not yet implemented")
    }

    override fun insertTextAtOffset(offsetToText: Pair<Long, String>) {
        TODO("Not yet implemented")
    }

    override fun delete(offsetRange: LongRange) {
        TODO("Not yet implemented")
    }

    override fun cut(offsetRange: LongRange) {
        TODO("Not yet implemented")
    }

    override fun paste(textOffset: Long) {
        TODO("Not yet implemented")
    }

    override fun replaceText(offsetRangeToText: Pair<LongRange, String>) {
        TODO("Not yet implemented")
    }

    override fun selectRange(offsetRange: LongRange) {
        TODO("Not yet implemented")
    }

    override fun <ValueType> subscribeToProperty(
        propertyKey: PropertyKey<ValueType, in AccessibilityNodeCapabilities.EditableText>,
        handleUpdatedValue: (ValueType) -> Unit,
    ): Pair<ValueType, PropertyHolder.Subscription>? =
        propertyHolder.subscribeToProperty(propertyKey, handleUpdatedValue)

    override fun <ValueType> get(
        propertyKey: PropertyKey<ValueType, in AccessibilityNodeCapabilities.EditableText>,
    ): ValueType? = propertyHolder.get(propertyKey)

    override fun <ValueType : Any> set(
        propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in AccessibilityNodeCapabilities.EditableText>,
        value: ValueType,
    ): Result<Unit> = propertyHolder.set(propertyKey, value)

    /**
     * Command dispatch goes only through the table above, not through the interface's direct
     * methods.
     */
    override fun <ParameterType, ReturnType> execute(
        command: CommandExecutor.Command<ParameterType, ReturnType, in AccessibilityNodeCapabilities.EditableText>,
        argument: ParameterType,
    ): Result<ReturnType> = commandExecutor.execute(command, argument)
}
