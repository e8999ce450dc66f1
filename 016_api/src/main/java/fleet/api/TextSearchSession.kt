package fleet.api

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/** A text search running on a host: what it finds arrives on [results]; [control] asks it to search again. */
class TextSearchSession(
  val results: ReceiveChannel<TextSearchItem>,
  val control: SendChannel<TextSearchControl>,
)
