/*
 * Tells a fetch whether a reload or watched file-system events started it.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FsEvent

/**  what triggered the fetch **/
internal sealed class FetchTriggerEvent {
  data object Reload : FetchTriggerEvent()
  data class Watch(val events: List<FsEvent>) : FetchTriggerEvent()
}
