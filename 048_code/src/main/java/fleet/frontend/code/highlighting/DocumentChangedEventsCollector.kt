/*
 * Casts each incoming value to a rete Match and forwards only its value downstream; anything that
 * is not a Match makes the cast throw.
 */
package fleet.frontend.code.highlighting

import fleet.kernel.rete.Match

import kotlinx.coroutines.flow.FlowCollector

class DocumentChangedEventsCollector<T> constructor(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit((value as Match<*>).value)
  }
}
