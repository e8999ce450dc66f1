package fleet.plugins.jcef.frontend

import elnovia.windowManagement.extensions.WindowEvent

/** The name under which a key press event holds the platform (AWT) event it came from. */
internal val WindowEvent.KeyboardInput.Companion.OriginalEvent: String get() = "originalEvent"

/** The name under which a typed character event holds the platform (AWT) event it came from. */
internal val WindowEvent.KeyTyped.Companion.OriginalEvent: String get() = "originalEvent"
