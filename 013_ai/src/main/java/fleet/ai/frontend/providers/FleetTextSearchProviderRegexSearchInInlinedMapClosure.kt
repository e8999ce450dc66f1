package fleet.ai.frontend.providers

import ai.grazie.code.files.model.TextMatch
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Strips the host from each match, keeping only the path inside the file address.
internal class FleetTextSearchProviderRegexSearchInInlinedMapClosure(
  private val flow: Flow<TextMatch<FileAddress>>
) : Flow<TextMatch<ProtocolPath>> {

  override suspend fun collect(collector: FlowCollector<TextMatch<ProtocolPath>>) {
    flow.collect {
      // Only the path is carried over; line number and offsets are copied unchanged, so matches
      // from different hosts with equal paths become indistinguishable.
      val textMatch = TextMatch(
        path = it.path.path,
        lineNumber = it.lineNumber,
        start = it.start,
        end = it.end
      )
      collector.emit(textMatch)
    }
  }

}
