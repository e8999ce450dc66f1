package fleet.mercury.protocol

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Events of the Xcode project watcher: a file that several targets could hold is suggested once
 * per batch, for the user to pick its target.
 */
object MercuryXcodeEventListener {
  val targetMembershipSuggestion: MutableSharedFlow<List<TargetMembershipSuggestionEvent>> =
    MutableSharedFlow(extraBufferCapacity = 16)
}
