/*
 * Turns terminal lines that match a stacktrace regex into clickable links and, on click, resolves
 * them to source locations through a backend resolver. produceMarkupForLine marks only the "ref"
 * group of the first match on a line. onClick checks smart mode, collects the stacktrace lines
 * above the clicked one as context, normalizes the clicked line and calls the resolver under a
 * progress message. No result shows a message, one result navigates directly, and several results
 * show a chooser in the popup. Subclasses supply the pattern, the resolver and the markup
 * priority.
 */
package fleet.frontend.run.api.terminal

import andel.text.TextLine
import andel.text.TextRange

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.window
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.navigate
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.client.RpcServiceNotReady
import fleet.util.logging.KLoggers
import fleet.compose.theme.components.UiText

import elnovia.model.Propagate
import elnovia.model.editorScheme

abstract class StacktraceMarkupProcessor : TerminalMarkupProcessor {
  /**
   * Read by name for the groups "ref" and, optionally, "lineNumber".
   */
  protected abstract val stacktraceLinePattern: Regex
  protected abstract val resolver : StacktraceResolverApi?
  protected abstract val markupDataPriority : Int
  override fun produceMarkupForLine(line: TextLine) : List<TerminalMarkupData> {
    val result = stacktraceLinePattern.find(line.asCharSequence())
    // A line with no match, or with no text captured by "ref", gets no markup.
    return result?.groups?.get("ref")?.range
      ?.let { nameRange -> listOf(TerminalMarkupData(TextRange(nameRange), editorScheme.alwaysVisibleLink, markupDataPriority)) }
      ?: emptyList()
  }

  override suspend fun onClick(popup: TerminalMarkupOnClickPopup, line: TextLine, targetRange: TextRange): Propagate {
    // The end bracket is inserted first so that the start offset still points at the same
    // character.
    if (logger.isDebugEnabled) {
      logger.debug("Click on stacktrace line '${
        StringBuilder(line.toString())
          .insert(targetRange.end.toInt(), ']')
          .insert(targetRange.start.toInt(), '[')
      }'")
    }
    val smartMode = smartModeState()
    // If canSmartModeBeTurnedOn reports true, the popup shows the smart-mode renderer and the
    // click is passed on.
    if (canSmartModeBeTurnedOn(smartMode)) {
      logger.info { "Cannot process click on stacktrace: smartmode disabled" }
      popup.setSmartModeRenderer(smartMode)
      return Propagate.CONTINUE
    }

    // Without a resolver the click is not handled here.
    val resolver = resolver ?: return Propagate.CONTINUE
    // Walk upwards while the preceding lines still belong to the stacktrace
    val stacktraceLines = run {
      val contextLines = mutableListOf<String>()
      var currentLine = line
      // Stops at the first line above that neither starts with "Exception" or "Caused" nor matches
      // the pattern. Lines are collected nearest first, so for "Exception…", "at a", "at b" above
      // a click on "at c" the list is ["at b", "at a", "Exception…"], and it is reversed before
      // use.
      while (true) {
        val prev = currentLine.prev() ?: break
        val lineStr = prev.toString()
        if (lineStr.startsWith("Exception")
            || lineStr.startsWith("Caused")
            || stacktraceLinePattern.containsMatchIn(lineStr)) {
          currentLine = prev
          contextLines.add(lineStr)
        }
        else {
          break
        }
      }
      contextLines
    }

    val resultLine = stacktraceLinePattern.find(line.toString())?.let { result ->
      if (stacktraceLinePattern.pattern.contains("?<lineNumber>") && result.groups["lineNumber"] == null) {
        try {
          // The pattern expects a line number but none is present: insert ":1" right after the reference
          val end = requireNotNull(result.groups["ref"]).range.last + 1
          line.toString().replaceRange(end until end, ":1")
        }
        catch (t: Throwable) {
          // On failure the raw line is used, so resolution still runs.
          logger.error(t) { "While processing stacktrace markup on line: '$line' exception was thrown. Context:\n${stacktraceLines.reversed().joinToString("\n")}" }
          line.toString()
        }
      }
      else line.toString()
    } ?: line.toString()

    return try {
      val positions = popup.withProgressMessage("Resolving stacktrace source\u2026") {
        logger.debug {
          """
          |Call backend to resolve location:
          |${stacktraceLines.reversed().joinToString("\n|")}
          |$resultLine
        """.trimMargin()
        }
        resolver.resolveLocation(stacktraceLines.reversed(), resultLine)
      }
      logger.info { "Found positions: $positions" }
      when (positions.size) {
        0 -> popup.setRenderer { UiText("No source found") }
        1 -> {
          val windowLayout = lastFocusedWindowLayout()
          val location = positions.single().location
          val window = windowLayout.window()!!
          val active = windowLayout.mainPanel.active
          // Opens the location in the active group of the last focused window, not in preview.
          val sameWindowShowOpts = ShowOpts(neverShowInPreview = true,
                                            revealPin = true,
                                            targetGroup = active,
                                            targetWindow = window)
          navigate(location, sameWindowShowOpts)
        }
        else -> {
          popup.setRenderer({ filledTerminalPopupModifier() }) {
            val pluginScope = localPluginScope.current
            Column(Modifier.sizeIn(minWidth = 80.dp),
                   content = StacktraceMarkupProcessorOnClickClosure7x1(positions, pluginScope, popup))
          }
        }
      }
      Propagate.STOP
    }
    catch (e: RpcServiceNotReady) {
      // A service that is not ready still counts as handled: a fallback renderer is shown and
      // propagation stops.
      popup.setRenderer(renderer = StacktraceMarkupProcessorOnClickClosure8)
      Propagate.STOP
    }
  }

  private fun TerminalMarkupOnClickPopup.setSmartModeRenderer(smartMode: SmartModeState) {
    setRenderer(renderer = StacktraceMarkupProcessorSetSmartModeRendererClosure(smartMode, this))
  }

  companion object {
    private val logger = KLoggers.logger(StacktraceMarkupProcessor::class)
  }
}
