/*
 * Picks a formatter for a document and runs it, falling back to the built-in fleet formatter where
 * it can, and reports each failure to the log and optionally to the user. reformattedNew takes one
 * of two paths, depending on whether a preferred formatter name is set. Each path turns a
 * FormatterDescriptor into a Formatter with pickFormatterByDescriptor and runs it through
 * doReformat. Problems are reported through the logAndNotify helpers. The path without a preferred
 * name may call itself once with a chosen fleet formatter. doReformat binds the editor and
 * document entities, retries the formatting flow and turns anything other than success into false.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.code.formatter.ApplicableFormatters
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.code.formatter.api.ReformatMode
import fleet.frontend.code.formatter.api.bindToEditorAndCreateReformatContext
import fleet.frontend.code.formatter.api.fleetFormatterOnlySmartMode
import fleet.frontend.code.formatter.api.fleetFormatterRequireSmartMode
import fleet.frontend.code.formatter.api.editorIfExists
import fleet.frontend.code.formatter.api.mayShowDialogs
import fleet.frontend.code.formatter.api.reformatLogger
import fleet.frontend.code.formatter.api.reformatNotificationCategory
import fleet.frontend.code.formatter.api.validateDocument
import fleet.frontend.notifications.NotificationButton
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.successOrNull
import fleet.kernel.tryWithEntities
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import java.util.concurrent.CancellationException

/**
 * Returns true only when a formatter reported success. Any throwable is rethrown; cancellation is
 * not logged as an error.
 */
suspend fun reformattedNew(
  document: DocumentEntity,
  mode: ReformatMode,
  applicableFormatters: ApplicableFormatters,
  pluginScope: PluginScope,
): Boolean {
  return try {
    val formatterNameFromLSP = applicableFormatters.preferredFormatterName
    // A preferred name makes the selected descriptor an explicit choice: no fleet-formatter
    // fallback is tried on that path.
    if (formatterNameFromLSP != null) {
      handleNewReformatWhenPreferredFormatterSet(
        pluginScope, document, mode, applicableFormatters, formatterNameFromLSP
      )
    } else {
      handleNewReformatWithoutPreferredFormatter(pluginScope, document, mode, applicableFormatters)
    }
  }
  catch (e: Throwable) {
    if (e !is CancellationException && reformatLogger.isErrorEnabled) {
      reformatLogger.error(e, "Something bad happened when trying to reformat")
    }
    throw e
  }
}


private suspend fun handleNewReformatWithoutPreferredFormatter(
  scope: PluginScope,
  document: DocumentEntity,
  mode: ReformatMode,
  applicableFormatters: ApplicableFormatters,
): Boolean {
  // Every branch inside this block returns, so the code after it runs only when no descriptor is
  // selected.
  applicableFormatters.selected?.let { selectedFormatterDescriptor ->
    val actualFormatter = pickFormatterByDescriptor(selectedFormatterDescriptor)
    if (actualFormatter != null) {
      return scope.handleReformatWithPossibleFallback(
        document,
        mode,
        actualFormatter,
        selectedFormatterDescriptor,
        applicableFormatters.allAvailable
      )
    }
    else {
      // The descriptor exists but no Formatter was resolved for it. Smart-mode formatters get a
      // dialog when the mode allows dialogs and a warning log otherwise. Any other formatter gets
      // a forced notification about its plugin.
      when {
        selectedFormatterDescriptor.requiresSmartMode -> {
          if (mode.mayShowDialogs) {
            change {
              showSmartModeActionUnavailableDialog(
                "${selectedFormatterDescriptor.id} is not available",
                canSmartModeBeTurnedOn(smartModeState())
              )
            }
          }
          else {
            if (reformatLogger.isWarnEnabled) {
              reformatLogger.warn(
                "Can not invoke formatter `${selectedFormatterDescriptor.id}`, because it requires SmartMode")
            }
          }
          return false
        }
        else -> {
          logForceNotifyAll(scope, false) {
            """Could not invoke formatter `${selectedFormatterDescriptor.id}`. Please ensure its plugin is enabled."""
          }
          return false
        }
      }
    }
  }


  // With no selection and no candidates, the failure is only logged and the user is not notified.
  if (applicableFormatters.allAvailable.isEmpty()) {
    if (reformatLogger.isWarnEnabled) {
      reformatLogger.warn("Could not find a formatter for language ${document.languageId}")
    }
    return false
  }
  else {
    // If the fleet formatter is restricted to smart mode and every candidate is a fleet formatter,
    // nothing usable remains. For example, allAvailable = [fleetFormatter] with the setting on
    // returns false, and the notification appears only if the mode allows it.
    if (document.fleetFormatterOnlySmartMode() && applicableFormatters.allAvailable.all { it.isFleetFormatter() }) {
      logAndNotifyCurrentUserIfAllowed(scope, mode, goToSettings = true) {
        """
          Could not find a formatter for language ${document.languageId}; `fleetFormatter` can not be used because `${FormatterSettingsKeys.fleetFormatterRequireSmartMode.key}` is enabled.    
        """.trimIndent()
      }
      return false
    }

    // These ids are used only in the messages below, to name the competing specialized formatters.
    val nonFleetFormatters = applicableFormatters.allAvailable.filterNot { it.isFleetFormatter() }.map { it.id }

    // selectFleetFormatter chooses among the fleet-formatter descriptors using the document
    // context; null means none is eligible.
    val selectedByPriority =
      selectFleetFormatter(
        FormatterChoosingByDocumentContext(document),
        applicableFormatters.allAvailable.filter { it.isFleetFormatter() })
    if (selectedByPriority != null) {
      logAndNotifyCurrentUserIfAllowed(scope, mode, goToSettings = true) {
        """
            Too many specialized formatters available: ${nonFleetFormatters}, will fallback to the `fleetFormatter`.
            Please consider selecting one via the ${FormatterSettingsKeys.formatter.key} setting.
          """.trimIndent()
      }
      // The copy has selected set, so the recursive call enters the block above, which returns on
      // every path; the recursion is at most one level deep.
      return handleNewReformatWithoutPreferredFormatter(
        scope,
        document,
        mode,
        applicableFormatters.copy(selected = selectedByPriority)
      )
    }
    else {
      logAndNotifyCurrentUserIfAllowed(scope, mode, goToSettings = true) {
        """
            Too many specialized formatters available: ${nonFleetFormatters}. Please consider selecting one by specifying it via the ${FormatterSettingsKeys.formatter.key} setting.
            Tried to fallback to fleetFormatter-formatter, but either it does not exist for this document at all, or ${FormatterSettingsKeys.fleetFormatterRequireSmartMode.key} filters out some options.
          """.trimIndent()
      }

      return false
    }
  }
}

/**
 * A fleet-formatter primary gets a single attempt. Any other primary is tried first and then the
 * priority-chosen fleet formatter. runCatching captures exceptions from doReformat and passes them
 * to notifications as the cause instead of throwing them.
 */
suspend fun PluginScope.handleReformatWithPossibleFallback(
  document: DocumentEntity,
  mode: ReformatMode,
  primaryFormatter: Formatter,
  primaryDescriptor: FormatterDescriptor,
  allAvailable: List<FormatterDescriptor>,
): Boolean {
  return if (primaryDescriptor.isFleetFormatter()) {
    val r = kotlin.runCatching { doReformat(document, mode, primaryFormatter) }
    // Only an exact true counts as success; false and a captured exception, which makes getOrNull
    // null, both count as failure.
    if (r.getOrNull() != true) {
      logForceNotifyAll(this, navigateToSettings = false, e = r.exceptionOrNull()) {
        """
          Fleet formatter encountered a problem when formatting the given document: ${document.locationFileAddress}
        """.trimIndent()
      }
    }
    else {
      // The range warning is written only after a successful run here.
      notifyIfRangeRequired(mode, primaryFormatter, primaryDescriptor.id, allAvailable)
    }
    r.getOrNull() ?: false
  }
  else {
    // The fallback is resolved before the primary runs, so this lookup happens even when the
    // primary then succeeds.
    val fallbackFormatterDescriptor =
      selectFleetFormatter(
        FormatterChoosingByDocumentContext(document),
        allAvailable.filter { it.isFleetFormatter() }
      )
    val fallbackFormatter = fallbackFormatterDescriptor?.let { pickFormatterByDescriptor(it) }
    val r0 = kotlin.runCatching {
      doReformat(document, mode, primaryFormatter)
    }
    if (r0.getOrNull() == true) {
      notifyIfRangeRequired(mode, primaryFormatter, primaryDescriptor.id, allAvailable)
      return true
    }

    // Either no fleet-formatter descriptor is eligible or it has no Formatter; the primary's
    // exception, if any, is attached to the notification.
    if (fallbackFormatterDescriptor == null || fallbackFormatter == null) {
      logForceNotifyAll(this, true, r0.exceptionOrNull()) {
        """
            Could not format the document with the only available formatter `${primaryDescriptor.id}`. 
            Either `fleetFormatter` does not exist for this document at all, or ${FormatterSettingsKeys.fleetFormatterRequireSmartMode.key} filters out some options.
          """.trimIndent()
      }
      return false
    }

    // Reached only after the primary failed and a fallback formatter exists.
    val r1 = kotlin.runCatching { doReformat(document, mode, fallbackFormatter) }
    if (r1.getOrNull() == true) {
      if (reformatLogger.isInfoEnabled) {
        reformatLogger.info("""
              Formatter `${primaryDescriptor.id}` failed, `${fallbackFormatterDescriptor.id}` applied instead.
            """.trimIndent())
      }
      notifyIfRangeRequired(mode, fallbackFormatter, fallbackFormatterDescriptor.id, allAvailable)
      return true
    }
    else {
      // Both the primary and the fallback failed, and the user is always notified.
      logForceNotifyAll(this, false, r0.exceptionOrNull()) {
        """
              Could not format the document with formatters `${primaryDescriptor.id}` and `${fallbackFormatterDescriptor.id}`
            """.trimIndent()
      }
      return false
    }
  }
}

/**
 * Only the selected formatter is attempted, with no fallback; a missing selection is reported as a
 * settings problem.
 */
private suspend fun handleNewReformatWhenPreferredFormatterSet(
  scope: PluginScope,
  document: DocumentEntity,
  mode: ReformatMode,
  applicableFormatters: ApplicableFormatters,
  formatterNameFromLSP: String,
): Boolean {
  val selectedFormatterDescriptor = applicableFormatters.selected
  val smartModeState = smartModeState()
  // Only RUNNING counts as on. Because smartModeOn is checked before requiresSmartMode, a missing
  // formatter while smart mode runs is reported as a plugin problem rather than with the
  // smart-mode dialog.
  val smartModeOn = smartModeState == SmartModeState.RUNNING
  if (selectedFormatterDescriptor != null) {
    val actualFormatter = pickFormatterByDescriptor(selectedFormatterDescriptor)
    if (actualFormatter != null) {
      // Unlike the fallback path, the range warning is written before the attempt, whatever its
      // outcome.
      notifyIfRangeRequired(mode, actualFormatter, selectedFormatterDescriptor.id, applicableFormatters.allAvailable)
      // no notification unless there's a problem
      val r = kotlin.runCatching { doReformat(document, mode, actualFormatter) }
      if (r.getOrNull() != true) {
        logForceNotifyAll(scope, navigateToSettings = false, e = r.exceptionOrNull()) {
          """Selected formatter `${formatterNameFromLSP}` could not be invoked. Something went wrong."""
        }
      }
      return r.getOrNull() ?: false
    }
    else {
      when {
        smartModeOn -> {
          logForceNotifyAll(scope, navigateToSettings = false) {
            """Could not invoke formatter `${formatterNameFromLSP}`. Please ensure that its respective plugin is enabled."""
          }

          return false
        }
        selectedFormatterDescriptor.requiresSmartMode -> {
          // When dialogs are not allowed, this case returns false with no log and no notification.
          if (mode.mayShowDialogs) {
            if (reformatLogger.isWarnEnabled) {
              reformatLogger.warn("Can not invoke ${selectedFormatterDescriptor.id}, it requires SmartMode, which is not enabled")
            }
            change {
              showSmartModeActionUnavailableDialog(
                "${selectedFormatterDescriptor.id} is not available",
                canSmartModeBeTurnedOn(smartModeState())
              )
            }
          }
          return false
        }
        else -> {
          logForceNotifyAll(scope, navigateToSettings = false) {
            """Could not invoke formatter `${formatterNameFromLSP}`. Please ensure that its respective plugin is enabled."""
          }
          return false
        }
      }
    }
  }


  // Reached when a preferred name is set but no descriptor is selected. The message mentions the
  // smart-mode restriction only when that setting is active.
  logForceNotifyAll(scope, navigateToSettings = true) {
    (if (document.fleetFormatterOnlySmartMode()) {
      """
          Could not find formatter `${formatterNameFromLSP}`. The enabled setting `${FormatterSettingsKeys.fleetFormatterRequireSmartMode.key}` 
          might limit the choice of available formatters. Please check the settings.
        """.trimIndent()
    }
    else {
      """Could not find formatter `${formatterNameFromLSP}`, or it's not applicable for this file. Please check the settings."""
    })
  }

  return false
}

/**
 * Only writes a warning log and never shows a notification. It fires when the mode needs range
 * formatting but the formatter is not a RangeFormatter, so the whole file gets formatted.
 */
private fun notifyIfRangeRequired(
  mode: ReformatMode,
  formatter: Formatter,
  formatterName: String,
  allAvailable: List<FormatterDescriptor>,
) {
  if (mode.requiresRangeFormatter() && formatter !is RangeFormatter) {
    // The ids of every available descriptor that can format ranges, offered as alternatives in the
    // log line.
    val alternatives = allAvailable.filter { it.canFormatRanges }.map { it.id }
    if (reformatLogger.isWarnEnabled) {
      reformatLogger.warn("Selected formatter `${formatterName}` can not format ranges, entire file will be formatted. List of ones, which can: $alternatives")
    }
  }
}

/**
 * Always notifies, whatever the mode, with a warning icon.
 */
internal suspend fun logForceNotifyAll(
  scope: PluginScope,
  navigateToSettings: Boolean,
  e: Throwable? = null,
  msg: () -> String
) {
  logAndNotify(scope, mayNotify = true, NotificationIcon.warning, navigateToSettings, e, msg)
}

/**
 * Notifies only when the mode allows dialogs, with an info icon.
 */
internal suspend fun logAndNotifyCurrentUserIfAllowed(scope: PluginScope, mode: ReformatMode, goToSettings: Boolean, e: Throwable? = null, msg: () -> String) {
  logAndNotify(scope, mode.mayShowDialogs, NotificationIcon.info, goToSettings, e, msg)
}

internal suspend fun logAndNotify(
  scope: PluginScope,
  mayNotify: Boolean,
  icon: NotificationIcon,
  goToSettings: Boolean,
  e: Throwable? = null,
  msg: () -> String
) {
  // msg is called once, even when warn logging is off and no notification is shown.
  val message = msg()
  if (reformatLogger.isWarnEnabled) {
    reformatLogger.warn(e, message)
  }
  if (mayNotify) {
    // The notification is shown inside a kernel change block, with a settings button only when
    // goToSettings is true.
    change {
      showNotification(reformatNotificationCategory, "Reformat",
                       icon, message,
                       button = if (goToSettings) goToSettingsButton(scope) else null)
    }
  }
}

private fun goToSettingsButton(pluginScope: PluginScope): NotificationButton =
  NotificationButtonSecondary("Go To Settings.json", NewReformatGoToSettingsButtonClosure(pluginScope))

/**
 * Returns true only when tryWithEntities succeeds and the flow's first value is true; any other
 * outcome gives false.
 */
private suspend fun doReformat(document: DocumentEntity, mode: ReformatMode, f: Formatter): Boolean {
  // listOfNotNull leaves out the editor when the mode has none, so only the document is bound.
  val result = tryWithEntities(*listOfNotNull(mode.editorIfExists, document).toTypedArray()) {
    // Validation runs before the reformat context is created and the flow starts.
    mode.validateDocument(document)

    val context = document.bindToEditorAndCreateReformatContext(mode)
    // retry re-collects the flow up to three times when its predicate allows, and catch handles
    // the errors still left. firstOrNull returns null for a flow that emits nothing, which becomes
    // false.
    flow(NewReformatDoReformatResultClosure1x1(f, document, context))
      .retry(3, NewReformatDoReformatResultClosure1x2())
      .catch(NewReformatDoReformatResultClosure1x3())
      .firstOrNull() ?: false
  }
  if (reformatLogger.isDebugEnabled) {
    reformatLogger.debug("""doReformat# result is ${result}""")
  }
  // A non-success result from tryWithEntities also becomes false here.
  val returnValue = result.successOrNull ?: false
  return returnValue
}
