package fleet.frontend.editor.actions

import fleet.common.document.EditorEntity

/**
 * What a typing hook is told about one typing event: the editor typed into and the typed text.
 */
interface TypingEventArgumentsProvider {
  val editor: EditorEntity
  val typedText: String
}

/**
 * The arguments of a typing event whose text and editor are known when it is made.
 */
class TypingHookArgumentsProviderImpl(val text: String, override val editor: EditorEntity) : TypingEventArgumentsProvider {
  override val typedText: String get() = text
}
