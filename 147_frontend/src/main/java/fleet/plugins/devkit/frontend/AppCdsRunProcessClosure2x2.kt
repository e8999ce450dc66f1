/*
 * Builds the error notification shown when an executable fails while building AppCDS. The
 * notification has a "Show Output" button. Pressing it starts a saga in the plugin scope that
 * waits for the captured stdout and stderr. It then combines them with the executable path and
 * exit code into one text, stores that text as a new shared document and opens it in the last
 * focused window. The output is only formatted when the button is pressed.
 */
package fleet.plugins.devkit.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.location
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.createDocument
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class AppCdsRunProcessClosure2x2(
    private val notificationCategory: NotificationCategory,
    private val pluginScope: CoroutineScope,
    private val executable: Path,
    private val exitValue: Int,
    private val stdout: Deferred<String>,
    private val stderr: Deferred<String>,
) : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity = with(changeScope) {
        showNotification(
            category = notificationCategory,
            topic = "Improve startup performance",
            messageIcon = NotificationIcon.error,
            message = "Failed to build AppCDS",
            primaryAction = NotificationButtonPrimary("Show Output") {
                // The button starts its own saga in pluginScope, so the suspending awaits below
                // run there rather than inside the change that shows the notification.
                saga(pluginScope) {
                    // Each await suspends until its deferred reader has finished. stdout is
                    // awaited before stderr.
                    val stdoutAsString = stdout.await()
                    val stderrAsString = stderr.await()
                    // trimIndent removes the common indentation and the blank first and last
                    // lines, so the text begins with the executable line.
                    val content = """
                                         $executable finished with exit code $exitValue.
                                         
                                         STDOUT
                                         ===
                                         $stdoutAsString
                                         
                                         STDERR
                                         ===
                                         $stderrAsString
                                       """.trimIndent()

                    // The document must exist before navigation, because its location supplies the
                    // navigation parameters.
                    val document = change {
                        shared {
                            createDocument(Text.fromString(content), false)
                        }
                    }

                    navigate(
                        document.location().toNavigationParams(title = "AppCDS Output"),
                        ShowOpts(
                            replaceAt = null,
                            window = lastFocusedWindow()
                        )
                    )
                }
            }
        )
    }
}
