package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals

class DocumentEditorKeyTest {
  private object Highlights : EditorComponentKey<DocumentComponent>

  @Test
  fun `one component kind on two editors of a document gets two slots`() {
    val onFirst = DocumentEditorKey<DocumentComponent>(Highlights, 1)
    assertEquals(onFirst, DocumentEditorKey<DocumentComponent>(Highlights, 1))
    assertNotEquals(onFirst, DocumentEditorKey<DocumentComponent>(Highlights, 2))
  }
}
