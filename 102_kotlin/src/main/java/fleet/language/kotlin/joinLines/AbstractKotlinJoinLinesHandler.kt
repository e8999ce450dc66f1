/*
 * Base for the Kotlin join-lines handlers: it applies only when the document's language id is
 * known and counts as Kotlin; otherwise it returns false.
 */
package fleet.language.kotlin.joinLines

import andel.editor.MutableEditor
import fleet.frontend.lang.joinLines.JoinLinesHandler
import fleet.frontend.language.getLanguageId
import fleet.language.kotlin.isKotlinLanguage

@Suppress("UnstableApiUsage")
abstract class AbstractKotlinJoinLinesHandler : JoinLinesHandler {
  override fun isApplicableFor(editor: MutableEditor): Boolean = getLanguageId(editor.document)?.let { isKotlinLanguage(it) } ?: false
}
