package fleet.frontend.ui.layout.window

import kotlin.jvm.functions.Function0

internal object WindowHeaderHeaderLayoutNotificationsClosure : Function0<Boolean> {
  /**
   * Always false, whatever the state of notifications.
   */
  override fun invoke(): Boolean = false
}
