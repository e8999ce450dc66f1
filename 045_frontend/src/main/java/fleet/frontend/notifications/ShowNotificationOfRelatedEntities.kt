package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import org.jetbrains.annotations.Nls

/**
 * A notification about [relatedEntities] (kept as its payload) whose text is [description], with an optional
 * [secondaryButton] as its one button and some [links].
 */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  description: String?,
  secondaryButton: NotificationButton?,
  links: List<NotificationLink>?,
  relatedEntities: Collection<Entity>,
): NotificationEntity =
  showNotification(category, title, icon, description = description, primaryAction = secondaryButton,
                   secondaryActions = links, payload = relatedEntities)
