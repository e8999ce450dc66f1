package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.TextSegmentGranularity
import org.jetbrains.skia.Rect

/** What an accessibility node can do beyond its name and role; each capability has its keys and commands. */
object AccessibilityNodeCapabilities {
  /** Text that an assistive tool can read and select in; offsets count chars. */
  interface SelectableText : PropertyHolder<SelectableText>, CommandExecutor<SelectableText> {
    val textLength: Long
    val caretPosition: Long
    val selectionRange: LongRange
    val selectedText: String

    fun getOffsetAtPoint(point: Point): Long?
    fun getCharacterBounds(textOffset: Long): Rect?
    fun getTextRange(textOffsetRange: LongRange): String
    fun getAtOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String
    fun getAfterOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String
    fun getBeforeOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String

    companion object {
      val textLength = PropertyKey<Long, SelectableText>("textLength")
      val caretPosition = PropertyKey<Long, SelectableText>("caretPosition")
      val selectionRange = PropertyKey<LongRange, SelectableText>("selectionRange")
      val selectedText = PropertyKey<String, SelectableText>("selectedText")

      val getTextRange = CommandExecutor.Command<LongRange, String, SelectableText>("getTextRange")
      val getOffsetAtPoint = CommandExecutor.Command<Point, Long?, SelectableText>("getOffsetAtPoint")
      val getCharacterBounds = CommandExecutor.Command<Long, Rect?, SelectableText>("getCharacterBounds")
      val getAtOffset = CommandExecutor.Command<Pair<Long, TextSegmentGranularity>, String, SelectableText>("getAtOffset")
      val getBeforeOffset = CommandExecutor.Command<Pair<Long, TextSegmentGranularity>, String, SelectableText>("getBeforeOffset")
      val getAfterOffset = CommandExecutor.Command<Pair<Long, TextSegmentGranularity>, String, SelectableText>("getAfterOffset")
    }
  }

  /** Text that an assistive tool can change; offsets count chars. */
  interface EditableText : PropertyHolder<EditableText>, CommandExecutor<EditableText> {
    fun setText(text: String)
    fun insertTextAtOffset(offsetToText: Pair<Long, String>)
    fun delete(offsetRange: LongRange)
    fun cut(offsetRange: LongRange)
    fun paste(textOffset: Long)
    fun replaceText(offsetRangeToText: Pair<LongRange, String>)
    fun selectRange(offsetRange: LongRange)

    companion object {
      val setText = CommandExecutor.Command<String, Unit, EditableText>("setText")
      val insertTextAtOffset = CommandExecutor.Command<Pair<Long, String>, Unit, EditableText>("insertTextAtOffset")
      val delete = CommandExecutor.Command<LongRange, Unit, EditableText>("delete")
      val cut = CommandExecutor.Command<LongRange, Unit, EditableText>("cut")
      val paste = CommandExecutor.Command<Long, Unit, EditableText>("paste")
      val replaceText = CommandExecutor.Command<Pair<LongRange, String>, Unit, EditableText>("replaceText")
      val selectRange = CommandExecutor.Command<LongRange, Unit, EditableText>("selectRange")
    }
  }
}
