/*
 * Wraps a flow collector and passes each emitted editor downstream only if a lookup keyed by that
 * editor finds no entities; other values are dropped, with no buffering or error.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.lookup
import fleet.common.document.EditorEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlin.reflect.KMutableProperty1

class InlineCompletionEditorFilterCollector<T : EditorEntity>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
  /**
   * The unchecked cast turns the property object into a mutable property from
   * InlineCompletionEntity to EditorEntity so lookup accepts it.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun emit(value: T) {
    val editor = value
    // Pass on only editors that have no inline completion attached
    if (lookup(InlineCompletionInlineCompletionWorkerClosure1x2x7x1 as KMutableProperty1<InlineCompletionEntity, EditorEntity>, editor).isEmpty()) {
      downstream.emit(value)
    }
  }
}
