package elnovia.ui.components.editor

import elnovia.model.ActionOwnerData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue

class EditorPopupEntityFormTest {
  @Test
  fun ownerAndAlignToPointFillTheEditorFields() {
    val owner = ActionOwnerData.ActionOwnerName("popup-owner")
    val content: ElnoviaContextContent = {}
    val popup = EditorPopup(offset = 3L, key = "k", owner = owner, onCloseRequested = { true }, alignToPoint = true, content = content)
    assertSame(owner, popup.ownerData)
    assertTrue(popup.postlinePopup)
    assertSame(content, popup.renderFn)
    assertEquals(true, popup.consumePointerInputEvents)
  }
}
