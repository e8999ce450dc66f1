package elnovia.windowManagement.impl.skiko

import java.awt.GraphicsEnvironment
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon
import java.awt.image.BufferedImage

/**
 * Shows a notification of the desktop (title first, text second) as a message of the application's tray icon,
 * put in the system tray on the first notification with the dock icon's image; fails where there is no tray.
 */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x15 : (Pair<String, String>) -> Unit {
  @Volatile
  private var trayIcon: TrayIcon? = null

  override fun invoke(notification: Pair<String, String>) {
    if (GraphicsEnvironment.isHeadless() || !SystemTray.isSupported()) {
      throw UnsupportedOperationException("The desktop has no system tray to show notifications in")
    }
    val icon = synchronized(this) {
      trayIcon ?: run {
        val image = AwtSkikoWindowManager.dockIconPath?.let { Toolkit.getDefaultToolkit().createImage(it) }
                    ?: BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
        TrayIcon(image, AwtSkikoWindowManager.startupWMClass ?: "").apply { isImageAutoSize = true }
          .also { SystemTray.getSystemTray().add(it) }
          .also { trayIcon = it }
      }
    }
    icon.displayMessage(notification.first, notification.second, TrayIcon.MessageType.NONE)
  }
}
