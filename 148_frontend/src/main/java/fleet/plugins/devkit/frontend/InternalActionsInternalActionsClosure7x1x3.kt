/*
 * Produces an exception notification for an error that is never thrown. An IllegalStateException
 * with a long, multi-paragraph message is wrapped in a ThrowableHolder and then in an
 * ExceptionEvent together with two fixed strings. That event is passed to
 * createExceptionNotification along with the plugin scope captured at construction. The method
 * returns the entity that call creates in the change scope. Unlike the plain variants, this code
 * picks no category or icon and leaves both to createExceptionNotification.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.exceptions.createExceptionNotification
import fleet.kernel.plugins.PluginScope
import fleet.util.ExceptionEvent
import fleet.util.ThrowableHolder

internal class InternalActionsInternalActionsClosure7x1x3(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    // The exception is only constructed and never thrown, but like any Throwable it still fills in
    // its stack trace at construction. Each line after a newline in the message starts with the
    // indentation spaces inside the literal, and those spaces stay part of the text.
    return change.createExceptionNotification(pluginScope, ExceptionEvent(ThrowableHolder(IllegalStateException(
      "(1) Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec lobortis dictum nunc quis sodales. Vivamus mollis a elit at auctor. Donec eget leo ex. Nullam rhoncus tellus in pellentesque accumsan. Maecenas non maximus nisi. Phasellus mattis aliquam posuere. Proin maximus cursus lobortis. Vestibulum pharetra finibus leo sit amet tempus. Cras rutrum sodales mi, et sagittis tellus mollis ultrices. Curabitur at tellus bibendum, lacinia tortor ut, tincidunt nibh. Vivamus placerat est libero. Nulla placerat elementum porta. Sed eget nibh sapien.\n" +
        "              Nam elementum, lorem eget accumsan tincidunt, mauris dui luctus eros, a consequat odio arcu quis leo. Etiam felis neque, eleifend ac blandit id, gravida at orci. Curabitur posuere ipsum in tempus rutrum. Integer aliquet augue est, et rhoncus quam interdum a. Vestibulum tempor massa et magna congue, in mollis dui dapibus. In non nunc vitae est rutrum elementum eu in justo. Cras varius gravida pretium.\n" +
        "              Pellentesque risus arcu, maximus laoreet tristique id, sollicitudin et ante. Morbi eros ex, rutrum vel sapien sit amet, rutrum sodales nulla. Aenean vitae massa erat. Sed gravida sodales felis, vel ultricies urna vehicula quis. Phasellus ut vehicula lorem. Nunc dignissim arcu dignissim porta luctus. Donec vulputate enim id dapibus eleifend. Mauris eget dui varius, faucibus sapien sit amet, tempus nunc. Sed nec ante viverra, convallis lorem in, ultrices purus. Vivamus aliquam fermentum laoreet. Pellentesque viverra arcu sed nisi aliquam, vel ultrices velit mattis. Sed quis odio eleifend, sollicitudin augue id, laoreet risus. Phasellus feugiat odio at dui sagittis dictum. Donec pharetra vitae arcu eu ultrices."
    )), "LogMessage", "ComponentName"))
  }
}
