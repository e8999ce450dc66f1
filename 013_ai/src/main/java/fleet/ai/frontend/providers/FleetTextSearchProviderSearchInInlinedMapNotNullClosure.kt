/*
 * Maps each added search item to a match whose path is qualified with the given host, keeping the
 * line number and the match start and end offsets.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.TextMatch
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.TextSearchItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Turns each added search item into a text match addressed on the given host.
internal class FleetTextSearchProviderSearchInInlinedMapNotNullClosure(
  private val flow: Flow<Any>,
  private val hostId: HostId,
) : Flow<TextMatch<FileAddress>> {

  override suspend fun collect(collector: FlowCollector<TextMatch<FileAddress>>) {
    flow.collect {
      // The cast relies on the upstream flow having already filtered to Add items, and any other
      // item throws ClassCastException.
      val textMatch = (it as TextSearchItem.Add).textMatch
      val fileAddress = FileAddress(
        hostId = hostId,
        path = textMatch.path,
      )
      // The line number is converted with toInt() to fit the match type.
      collector.emit(TextMatch(fileAddress, textMatch.lineNumber.toInt(), textMatch.start, textMatch.end))
    }
  }

}
