package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.EventType

/** Sent when the displays of the machine change: one added or removed, or its bounds or scale changed. */
interface DisplayConfigurationChanged {
  companion object : EventType<DisplayConfigurationChanged>("display.configurationChanged")
}
