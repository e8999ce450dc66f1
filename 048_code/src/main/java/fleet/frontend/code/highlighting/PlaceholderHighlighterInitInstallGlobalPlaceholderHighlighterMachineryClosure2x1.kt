/*
 * Pairs an editor with the info holder registered for its document's language. It returns null
 * when the document has no language id or when no holder has that id.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId

internal object PlaceholderHighlighterInitInstallGlobalPlaceholderHighlighterMachineryClosure2x1 : (EditorEntity) -> Pair<EditorEntity, PlaceholderHighlighterInfoHolder>? {
  override operator fun invoke(editor: EditorEntity): Pair<EditorEntity, PlaceholderHighlighterInfoHolder>? =
    getLanguageId(editor.document)?.let { docLang ->
      entity(PlaceholderHighlighterInfoHolder.languageIdAttr, docLang)?.let {
        editor to it
      }
    }
}
