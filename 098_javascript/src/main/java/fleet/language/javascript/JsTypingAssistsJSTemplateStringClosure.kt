/*
 * Configures a character typing assist that fires only on '{' typed input, and registers a handler
 * object built around the same builder.
 */
package fleet.language.javascript

import fleet.frontend.editor.typing.TypingAssistBuilder

internal object JsTypingAssistsJSTemplateStringClosure : (TypingAssistBuilder.Character) -> Unit {
  override fun invoke(builder: TypingAssistBuilder.Character) {
    builder.inputFilter = "{"
    builder.handler(JsTypingAssistsJSTemplateStringClosure1x1(builder))
  }
}
