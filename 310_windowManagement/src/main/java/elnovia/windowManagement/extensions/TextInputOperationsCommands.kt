package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor.Command
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.TextInputOperations
import java.text.AttributedCharacterIterator

/** The commands an input method sends to the focused text input, after AWT's InputMethodRequests. */
object TextInputOperationsCommands {
  /** Where on screen the text at an offset into the composed text (null: the caret) is shown. */
  val getTextLocation: Command<Long?, Point, TextInputOperations> = Command("textInput.getTextLocation")
  /** The offset into the composed text at a screen point, null when the point is outside it. */
  val getLocationOffset: Command<Point, Long?, TextInputOperations> = Command("textInput.getLocationOffset")
  /** The offset in the committed text where composed text goes. */
  val getInsertPositionOffset: Command<Unit, Long, TextInputOperations> = Command("textInput.getInsertPositionOffset")
  /** The committed text in a range, with the attributes asked for. */
  val getCommittedText: Command<Pair<LongRange, Array<AttributedCharacterIterator.Attribute>>, AttributedCharacterIterator, TextInputOperations> =
    Command("textInput.getCommittedText")
  /** The length of the committed text. */
  val getCommittedTextLength: Command<Unit, Long, TextInputOperations> = Command("textInput.getCommittedTextLength")
  /** Takes back the text committed last, giving it back; null when there is none. */
  val cancelLatestCommittedText: Command<Array<AttributedCharacterIterator.Attribute>, AttributedCharacterIterator?, TextInputOperations> =
    Command("textInput.cancelLatestCommittedText")
  /** The selected text, for input methods that reconvert it. */
  val getSelectedText: Command<Array<AttributedCharacterIterator.Attribute>?, AttributedCharacterIterator?, TextInputOperations> =
    Command("textInput.getSelectedText")
  /** An input method event for the input: composed or committed text changed, or the caret moved. */
  val handleEvent: Command<Event<InputMethodEvent>, Unit, TextInputOperations> = Command("textInput.handleEvent")
}
