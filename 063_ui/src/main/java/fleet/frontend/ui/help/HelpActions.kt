/*
 * Registers help actions that each open an external web page or a local file. Each builder calls
 * allowSupervisor, declares the window manager as a required data key, and reads its value with
 * getValue only inside the callback. The shipped version is added to the URL only for published
 * builds. The issue report does its work in a launched coroutine, and the keymap action hands its
 * callback to a separate closure.
 */
package fleet.frontend.ui.help

import fleet.common.plugins.currentShipVersion
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.help.VersionsInfo
import fleet.kernel.plugins.ContributionScope
import fleet.preferences.isFleetUnpublishedBuild
import fleet.util.os.Os
import java.net.URLEncoder
import java.util.TimeZone
import kotlin.text.Charsets
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.windowManagement.extensions.openUrl

fun ContributionScope.helpActions() {
  actions(
      documentationAction(),
      reportToYoutrackAction(),
      sendFeedbackAction(),
      contactSupportAction(),
      showKeymapAction(),
  )
}

private fun documentationAction(): Action =
    buildAction(HelpActionId.ShowDocumentation.id, "Fleet Help") {
      allowSupervisor()
      // The requirement is declared while the action is built, so the callback can resolve it
      // later with getValue.
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        openUrl(
            windowManager = getValue(windowManager),
            url = "https://jetbrains.com/help/fleet")
      }
    }

fun reportToYoutrackAction(): Action =
    buildAction(HelpActionId.ReportIssue.id, "Report Issue…") {
      allowSupervisor()
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        // The work runs in the action's coroutine scope, so the callback returns before the
        // version info is gathered and the page is opened.
        coroutineScope.launch {
          val versionsInfo = VersionsInfo().getVersionsInfo()
          // trim() removes the leading newline, the first line's indentation and the trailing
          // newline, while the inner lines keep their layout.
          val template =
              """
      _Please attach the latest IDE log file to the issue. You can get it by using the `Collect Logs…` action from the Help menu._

$versionsInfo
"""
                  .trim()
          // For a published build with version 1.2.3, this yields
          // "&c=Affected%20versions%201.2.3". Unpublished builds leave the affected-version field
          // unset.
          val affectedVersionParameter =
              if (!isFleetUnpublishedBuild()) {
                "&c=Affected%20versions%20${currentShipVersion().version}"
              } else {
                ""
              }
          val platform = "&c=Platform%20${Os.type}"
          // Only the description goes through URLEncoder, which uses form encoding, so its spaces
          // become '+' and its newlines become %0A.
          openUrl(
              windowManager = getValue(windowManager),
              url =
                  "https://youtrack.jetbrains.com/newIssue?project=FL$affectedVersionParameter$platform&clearDraft=true&description=${URLEncoder.encode(template, Charsets.UTF_8)}")
        }
      }
    }

private fun sendFeedbackAction(): Action =
    buildAction(HelpActionId.SendFeedback.id, "Send Feedback…") {
      allowSupervisor()
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        // The default zone id is encoded because ids such as Europe/Berlin contain a slash, which
        // becomes %2F.
        val tz =
            URLEncoder.encode(
                TimeZone.getDefault().id,
                Charsets.UTF_8,
            )
        val versionParameter =
            if (!isFleetUnpublishedBuild()) {
              "&version=${currentShipVersion().version}"
            } else {
              ""
            }
        openUrl(
            windowManager = getValue(windowManager),
            url =
                "https://www.jetbrains.com/feedback/feedback.jsp?product=FLEET$versionParameter&timezone=${tz}&eval=true")
      }
    }

private fun contactSupportAction(): Action =
    buildAction(HelpActionId.ContactSupport.id, "Contact Support…") {
      allowSupervisor()
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        val buildParam =
            if (!isFleetUnpublishedBuild()) {
              "&build=${currentShipVersion().version}"
            } else {
              ""
            }

        // The Unknown branch adds no os parameter, so the form opens without that field.
        val osParam =
            when (Os.type) {
              Os.Type.Linux -> "&os=${"linux"}"
              Os.Type.MacOS -> "&os=${"mac"}"
              Os.Type.Windows -> "&os=${"win"}"
              Os.Type.Unknown -> ""
            }

        val url =
            "https://fleet-support.jetbrains.com/hc/en-us/requests/new?ticket_form_id=6968654445330$buildParam$osParam"

        openUrl(
            windowManager = getValue(windowManager),
            url = url)
      }
    }

private fun showKeymapAction(): Action =
    buildAction(HelpActionId.ShowKeymapPDF.id, "Keyboard Shortcuts PDF", HelpActionsShowKeymapActionClosure)
