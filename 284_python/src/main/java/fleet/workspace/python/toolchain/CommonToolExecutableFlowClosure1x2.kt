/*
 * Resolves the file address of a tool executable for one host and sends it into a producer
 * channel. The path from settings is tried first, and it is used only if it parses and exists on
 * the host. Otherwise the code searches PATH and then the project root's virtual environments. It
 * keeps searching until it finds a match or the scope stops being active. While nothing is found,
 * it raises a shared missing-executable notification and suspends until a wait condition holds.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.initSharedNotification
import fleet.common.settings.SettingsKey
import fleet.common.topology.parseToFileAddress
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.python.common.PythonMissingToolchainExecutableNotification
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import fleet.util.singleOrNullOrThrow
import fleet.workspace.python.VenvEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.isActive

private val logger = KLoggers.logger(loggerNameFromSource(CommonSpecialInlinedLoggerClosure))

internal class CommonToolExecutableFlowClosure1x2(
  private val settingsKey: SettingsKey<String>,
  private val channel: ProducerScope<FileAddress>,
  private val projectRoot: SharedProjectRootEntity,
  private val executableName: String,
  private val hostId: HostId,
  private val errorTitle: String
) : suspend (CoroutineScope, String) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pathFromSettings: String) {
    // Suspends until the host lookup yields a non-null host, so every later step has its file
    // system.
    val host = waitForNotNull(CommonToolExecutableFlowHostClosure1x2x1(hostId))
    // A blank setting is skipped. A parse failure is logged and treated as absent, and so is a
    // path that does not exist on the host. In each of these cases the code falls through to the
    // search below.
    val parsedFromSettings = pathFromSettings.takeIf { it.isNotBlank() }?.let { value ->
      parseToFileAddress(host.fs, value).onFailure {
        if (logger.isWarnEnabled) {
          logger.warn(it, "Failed to parse path from settings $pathFromSettings")
        }
      }.getOrNull()?.takeIf { host.fs.fs.exists(it.path) }
    }

    if (parsedFromSettings != null) {
      settingsKey.key.lookup(CommonToolExecutableFlowClosure1x2x1).singleOrNullOrThrow {
        it.hostId == hostId
      }?.let {
        change(CommonToolExecutableFlowClosure1x2x3x1(it))
      }
      // Returning here means each invocation sends at most one address.
      channel.send(parsedFromSettings)
      return
    }

    // Search for executable
    var fromPath: FileAddress? = null
    // The loop runs only while nothing is found and the scope is active.
    while (fromPath == null && scope.isActive) {
      val venvs = entities(VenvEntity.projectRootAddressAttr, projectRoot.fileAddress)
      // PATH is tried before the virtual environments. The environment list is read again on every
      // pass, so new environments are seen.
      val executableCandidate = findExecutableOnPath(host, executableName)
                                ?: findExecutableInVenvs(host.fs, venvs, executableName)

      when (executableCandidate) {
        null -> {
          val notification = change {
            shared {
              // An existing notification for this key and host is reused rather than duplicated.
              settingsKey.key.lookup(CommonToolExecutableFlowNotificationClosure1x2x1x1x1).singleOrNullOrThrow {
                it.hostId == hostId
              } ?: new(PythonMissingToolchainExecutableNotification::class) {
                initSharedNotification()
                this.hostId = host.hostId
                this.settingsKey = this@CommonToolExecutableFlowClosure1x2.settingsKey.key
                this.title = errorTitle
              }
            }
          }
          // Waits on a condition built from the notification, the root and this pass's environment
          // list, then searches again.
          waitFor(CommonToolExecutableFlowClosure1x2x4(notification, projectRoot, venvs))
        }
        else -> {
          fromPath = executableCandidate
        }
      }
    }
    // The scope was cancelled before an executable was found
    if (fromPath == null) return

    // Mirrors the settings branch: a matching entity for this host is changed before the found
    // address is sent.
    settingsKey.key.lookup(CommonToolExecutableFlowClosure1x2x5).singleOrNullOrThrow {
      it.hostId == hostId
    }?.let { change(CommonToolExecutableFlowClosure1x2x7x1(it)) }
    channel.send(fromPath)
  }
}
