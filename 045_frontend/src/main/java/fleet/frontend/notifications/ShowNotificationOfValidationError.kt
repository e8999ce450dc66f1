package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.util.ValidationError
import org.jetbrains.annotations.Nls

/** A notification whose text is the message of [error]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  error: ValidationError,
): NotificationEntity =
  showNotification(category, title, icon, description = error.message)
