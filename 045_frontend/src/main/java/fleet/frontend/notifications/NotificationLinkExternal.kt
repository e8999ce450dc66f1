package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import java.awt.Desktop
import java.net.URI
import org.jetbrains.annotations.Nls

/** A notification link that opens [url] in the system browser. */
data class NotificationLinkExternal(
  @Nls(capitalization = Nls.Capitalization.Title) override val text: String,
  val url: String,
) : NotificationLink.External {
  override fun HandlerScope.perform(notification: NotificationEntity) {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      Desktop.getDesktop().browse(URI(url))
    }
  }
}
