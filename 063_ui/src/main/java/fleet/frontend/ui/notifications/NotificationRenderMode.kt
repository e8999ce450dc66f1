/*
 * Notification display modes, where only LIST shows the time.
 */
package fleet.frontend.ui.notifications

enum class NotificationRenderMode(val showTime: Boolean) {
    FLOATING(showTime = false),
    LIST(showTime = true)
}
