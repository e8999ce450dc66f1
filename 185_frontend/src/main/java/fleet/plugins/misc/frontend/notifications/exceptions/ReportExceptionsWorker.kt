/*
 * Reports exceptions that surface as notifications, both as usage-statistics events and to an
 * error-reporting proxy. reportExceptions registers the event group and starts a worker that
 * reacts to each NotificationEntity. It acts only on exception notifications, only outside a
 * from-sources run, and only when statistics are allowed or internal mode is on. For those it logs
 * the exception class and stack locations, then sends the exception, with its messages stripped
 * outside internal mode. callerLocation and elementToString build the location text, and sanitize
 * does the stripping.
 */
package fleet.plugins.misc.frontend.notifications.exceptions

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.StringEventField
import fleet.common.fus.eventLogGroup
import fleet.common.isInternalMode
import fleet.common.log
import fleet.common.settings.querySettingsKey
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.exceptions.FleetITNProxy
import fleet.frontend.notifications.exceptions.NotificationExceptionPayload
import fleet.frontend.notifications.exceptions.exceptionsCategory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.preferences.FleetFromSourcesPaths
import fleet.util.ThrowableHolder
import fleet.util.logging.KLoggers
import fleet.util.toSTE
import java.net.URI
import kotlinx.coroutines.ensureActive

internal val logger by lazy { KLoggers.logger(ThrowableHolder::class) }

/**
 * One location is a dotted name ending in .kt, .java or #invoke, then a colon and a possibly
 * negative line number, e.g. "Foo.kt:42".
 */
private val location = "[\\w.]+((\\.kt)|(\\.java)|(#invoke)){1}:-?\\d+"

/**
 * The pattern is three location patterns joined by ", ", the same separator callerLocation uses
 * between rendered frames.
 */
val STACK_LOCATION : StringEventField = EventFields.StringValidatedByInlineRegexp("location", Array(3) {location}.joinToString (prefix="", separator = ", ", postfix=""), "A hint where to find a freeze, several file locations from the freeze stacktrace")

private val exceptionPrefixes = listOf("andel",
                            "com.intellij",
                            "com.jetbrains",
                            "fleet",
                            "java",
                            "javax",
                            "kotlin",
                            "kotlinx",
                            "libraries.coroutines",
                            "elnovia",
                            "org.eclipse.lsp4j",
                            "org.intellij",
                            "org.jetbrains",
                            "org.joni"
)

internal val EXCEPTIONS_EVENT_GROUP = run {

  EventLogGroup("fleet.exceptions",
                5,
                EventLogGroup.Type.COUNTER,
                "Exceptions")
}

/**
 * Builds "(andel|com\.intellij|...)[\w.]+" with dots escaped, so "java.lang.IllegalStateException"
 * passes through the "java" prefix.
 */
private val EXCEPTION_NAME = EventFields.StringValidatedByInlineRegexp("exception_class_name",
                                                           exceptionPrefixes.joinToString("|") { it.replace(".", "\\.") }
                                                             .let { "($it)[\\w.]+" })

internal val EXCEPTION_SHOWN_EVENT = EXCEPTIONS_EVENT_GROUP.registerEvent("exception.shown",
                                                                          EXCEPTION_NAME,
                                                                          STACK_LOCATION,
                                                                          "Automatically reported exceptions")

/**
 * Recurses into the cause and every suppressed holder, so nested messages are replaced too; fields
 * not named in copy keep their values.
 */
internal fun ThrowableHolder.sanitize(): ThrowableHolder =
  copy(message = "The message has been stripped due to GDPR",
       cause = cause?.sanitize(),
       suppressed = suppressed.map { it.sanitize() })

fun ContributionScope.reportExceptions() {
  eventLogGroup(::EXCEPTIONS_EVENT_GROUP, FusApiKind.Main)

  worker("automatic exceptions reporter") {
    each(NotificationEntity).launchOnEach { ex ->
      if (ex.category == exceptionsCategory.id && ex.payload is NotificationExceptionPayload && !FleetFromSourcesPaths.isRunningFromSources()
          && (querySettingsKey(FleetFrontendSettingsKeys.fusAllowedKey) || isInternalMode())) {
        val notificationPayload = ex.payload as NotificationExceptionPayload
        val exception = notificationPayload.event.exception
        // Missing proxies give an empty array, and callerLocation then renders "": the index
        // passes the end and drop leaves nothing.
        val stackArr = exception.stackTraceElementProxies?.map { toSTE(it) }?.toTypedArray() ?: arrayOf()
        // up to three stack locations, as STACK_LOCATION expects
        log(EXCEPTION_SHOWN_EVENT, exception.className, callerLocation(take = 3, trace = stackArr)())
        // The user name and the original message and exception are sent only in internal mode.
        val byUser = if (isInternalMode()) " by ${System.getProperty("user.name")}" else ""
        try {
          val error = FleetITNProxy.ErrorBean(if (isInternalMode()) exception.message else "Automatically reported exception",
                                              (if (isInternalMode()) exception else exception.sanitize()),
                                              "Automatically reported exception" + byUser)
          FleetITNProxy.sendError(error) { sentInput ->
            logger.debug { "Reported exception: ${URI(FleetITNProxy.getBrowseUrl(sentInput))}" }
          }
        }
        catch (t: Throwable) {
          // Rethrows if the coroutine is no longer active, so a cancellation is not logged as a
          // failed report.
          ensureActive()
          logger.error { "Automatic exception report was not sent: ${t.message}" }
        }
      }
    }
  }
}

/**
 * Skips [depth] groups of frames (consecutive frames of the same class count as one)
 * and lazily renders the next [take] frames as comma separated locations.
 */
private fun callerLocation(depth: Int = 1, take: Int = 1, trace: Array<StackTraceElement>? = null): () -> String {
  // The Throwable is created here, not in the lambda, so its stack reflects this call rather than
  // the later rendering.
  val throwable = if (trace == null) Throwable() else null
  return {
    val stacktrace = trace ?: throwable!!.stackTrace
    var stackIndex = 0
    // Example with classes [A, A$1, B, C, D] and depth 1: the first pass merges A$1 into A and
    // moves to index 2, and the second pass moves past B to index 3. The frames taken are C and D.
    repeat(depth + 1) {
      while (stackIndex + 1 < stacktrace.size && stacktrace[stackIndex + 1].className.startsWith(stacktrace[stackIndex].className)) {
        stackIndex++
      }
      stackIndex++
    }
    stacktrace.drop(stackIndex).take(take).joinToString(separator = ", ") { elementToString(it) }
  }
}

/**
 * Falls back to class#method when the file name is absent; the line number is printed as is,
 * including negatives.
 */
private fun elementToString(element: StackTraceElement): String =
  "${element.fileName ?: (element.className + "#" + element.methodName)}:${element.lineNumber}"
