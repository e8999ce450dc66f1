/*
 * Wraps each emitted value, together with the query text, into a Result and sends it downstream.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import kotlinx.coroutines.flow.FlowCollector

class GotoSearchMapCollector<T>(
  private val downstream: FlowCollector<Any?>,
  private val queryText: String,
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // At runtime the cast checks only that the value is a List; the element types are not checked.
    downstream.emit(GotoRunConfigProvider.Result(query = queryText, fileAddresses = value as List<GotoRunConfigProvider.OrderedFileAddress>))
  }
}
