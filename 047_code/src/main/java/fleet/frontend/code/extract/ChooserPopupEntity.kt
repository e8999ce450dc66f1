/*
 * Declares a popup entity that lets the user choose one item from a list. init stores the items
 * and title, anchors the popup at the primary caret, and creates a fresh deferred result. confirm
 * completes that deferred, and await suspends until it is complete. init must run before confirm
 * or await, because it is the code shown that assigns result.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.multiCaret
import fleet.kernel.change

import kotlinx.coroutines.CompletableDeferred

interface ChooserPopupEntity<T> : EditorPopupEntity {
  var data: List<T>
  var title: String
  var result: CompletableDeferred<T>
  var showAsList: Boolean?
  var defaultIndex: Int?
  var onUpdate: (suspend (Int) -> Unit)?

  @CascadeDelete
  var expressionMarkupEntity: ExpressionMarkupEntity?


  fun ChangeScope.init(editor: EditorEntity, data: List<T>, title: String) {
    // The anchor uses the primary caret's offset at init time.
    anchor = createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
    this@ChooserPopupEntity.editor = editor
    document = editor.document
    this@ChooserPopupEntity.data = data
    this@ChooserPopupEntity.title = title
    // Each init replaces result with a new, incomplete deferred. Anything awaiting an earlier
    // deferred is not resumed by a later confirm.
    result = CompletableDeferred()
  }

  suspend fun confirm(item: T) {
    // On an already completed deferred, complete returns false and the first value is kept. A
    // second confirm therefore does not change what await returns. The change below still runs.
    result.complete(item)
    change(ChooserPopupEntityDefaultImplsClosure(this))
  }

  /**
   * The call suspends until confirm completes result and returns the item confirmed first.
   */
  suspend fun await(): T {
    return result.await()
  }
}
