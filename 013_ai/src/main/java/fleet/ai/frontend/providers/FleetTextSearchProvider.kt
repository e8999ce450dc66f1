/*
 * Adapts Fleet text search to the TextSearchProvider interfaces, in a plain and a regex form, each
 * bound to one host. searchIn runs a find on the host's fsdaemon and turns the streamed items into
 * matches addressed on that host; each provider then strips the host so callers get bare paths.
 * searchEverywhere goes through findEverywhere, and toTextMatch converts its items, dropping any
 * that have no file address.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.TextMatch
import fleet.api.LocationInFile
import fleet.api.ProtocolPath
import fleet.common.util.getFileAddress
import fleet.frontend.places.FindInPathItem
import ai.grazie.code.files.model.TextSearchProvider
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.findText
import fleet.common.topology.Fsdaemon
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.ui.gotoPanel.findEverywhere
import fleet.frontend.ui.gotoPanel.makeTextSearchOpts
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.takeWhile

/**
 * Gives null when the item's location resolves to no file address, and both searchEverywhere
 * callers drop those items through mapNotNull.
 */
internal fun FindInPathItem.toTextMatch(): TextMatch<ProtocolPath>? {
  // The descriptor is cast with `as`, so a descriptor that is not a LocationInFile throws
  // ClassCastException instead of yielding null.
  val path = getFileAddress(this.match.fileDescriptor as LocationInFile)?.path ?: return null
  return TextMatch(
    path = path,
    lineNumber = this.match.lineNumber.toInt(),
    start = this.match.lineMatchStart,
    end = this.match.lineMatchEnd,
  )
}

// Text search providers backed by the host's fsdaemon find API (searchIn)
// and by findEverywhere (searchEverywhere).
object FleetTextSearchProvider {

    /**
     * Both providers share this method. The find runs in path.path on path's host, and the query
     * supplies the text, the options and the result limit.
     */
    private suspend fun searchIn(
        path: FileAddress,
        query: TextSearchQuery,
        recursive: Boolean,
    ): Flow<TextMatch<FileAddress>> {
        val hostId = path.hostId
        // Suspends until an fsdaemon for the host is available.
        val fsdaemon = waitForNotNull { Fsdaemon.lookup(hostId) }
        // The searched directory also serves as the project root when the options are built.
        val session = fsdaemon.find.findText(
            dir = path.path,
            query = query.text,
            opts = query.makeTextSearchOpts(projectRoot = path.path),
            limit = query.limit,
        )
        // Matches stream until the search signals completion; anything after that is dropped. Only
        // added matches are passed on, each addressed on the searched host.
        return FleetTextSearchProviderSearchInInlinedMapNotNullClosure(
            FleetTextSearchProviderSearchInInlinedFilterIsInstanceClosure(
                session.results
                    .consumeAsFlow()
                    .takeWhile(FleetTextSearchProviderSearchInClosure2())
            ),
            hostId,
        )
    }

    /**
     * Every path passed to searchIn is resolved on the bound host.
     */
    class Plain(
        val host: HostId,
    ) : TextSearchProvider.Plain<ProtocolPath> {
        /**
         * The query string becomes a non-regex TextSearchQuery, and the host is removed from each
         * result address.
         */
        override suspend fun searchIn(path: ProtocolPath, query: String, recursive: Boolean): Flow<TextMatch<ProtocolPath>> =
            FleetTextSearchProvider.searchIn(FileAddress(host, path), TextSearchQuery(query), recursive)
                .map { tm -> TextMatch(tm.path.path, tm.lineNumber, tm.start, tm.end) }

        /**
         * The bound host is not used here, because results come from findEverywhere.
         */
        suspend override fun searchEverywhere(query: String): Flow<TextMatch<ProtocolPath>> =
            findEverywhere(TextSearchQuery(query))
                .mapNotNull { it.toTextMatch() }
    }

    class Regex(
        val host: HostId,
    ) : TextSearchProvider.Regex<ProtocolPath> {
        /**
         * Only the pattern text is sent with regex = true, so the options set on the Regex are not
         * part of the query.
         */
        override suspend fun searchIn(path: ProtocolPath, regex: kotlin.text.Regex, recursive: Boolean): Flow<TextMatch<ProtocolPath>> =
            FleetTextSearchProvider.searchIn(
                FileAddress(host, path),
                TextSearchQuery(regex.pattern, regex = true),
                recursive,
            ).map { tm -> TextMatch(tm.path.path, tm.lineNumber, tm.start, tm.end) }

        /**
         * Items that have no file address are skipped, as in Plain.
         */
        suspend override fun searchEverywhere(regex: kotlin.text.Regex): Flow<TextMatch<ProtocolPath>> =
            findEverywhere(TextSearchQuery(regex.pattern, regex = true))
                .mapNotNull { it.toTextMatch() }
    }
}
