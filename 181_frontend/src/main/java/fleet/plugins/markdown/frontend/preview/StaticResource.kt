package fleet.plugins.markdown.frontend.preview

import fleet.plugins.jcef.frontend.ReadResult
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * A resource made in memory: its [mimeType] and a [reader] that gives a fresh channel of its bytes on each call.
 */
class StaticResource(val mimeType: String, val reader: () -> ReceiveChannel<ReadResult<*>>)
