package fleet.frontend.language

import andel.editor.SimpleDocumentState
import andel.text.Text
import fleet.api.workspace.document.LanguageId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DocumentLanguageIdTest {
  @Test
  fun languageIdIsReadFromTheDocumentMeta() {
    val document = SimpleDocumentState(Text.fromString("fun main() {}"))
    assertNull(getLanguageId(document))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, LanguageId("kotlin"))
    assertEquals(LanguageId("kotlin"), document.languageId)
    assertEquals(LanguageId("kotlin"), document.getLanguageId())
  }
}
