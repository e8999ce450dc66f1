/*
 * Turns stack-trace lines in terminal output into clickable links and resolves a clicked link to
 * source positions. Subclasses supply the line regex, an optional resolver and a markup priority.
 * produceMarkupForLine marks the "ref" group span. onClick collects the preceding lines of the
 * same trace, asks the resolver for locations, then navigates, offers a choice or sets a popup
 * renderer.
 */
package fleet.frontend.run.api.terminal

import andel.text.TextLine
import andel.text.TextRange

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.common.smartMode.SmartModeState
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.client.RpcServiceNotReady
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import elnovia.model.Propagate
import elnovia.model.editorScheme

abstract class StacktraceMarkupProcessor : TerminalMarkupProcessor {

  /**
   * The named group "ref" marks the link span, and an optional "lineNumber" group enables the ":1"
   * default in onClick.
   */
  protected abstract val stacktraceLinePattern: Regex
  protected abstract val resolver: StacktraceResolverApi?
  protected abstract val markupDataPriority: Int

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> = buildList {
    with(stacktraceLinePattern.find(line.asCharSequence())) {
      // Only the first match in a line is used, and a line without a "ref" match gets an empty
      // list, so it has no link.
      this?.groups?.get("ref")?.range?.let { range ->
        add(TerminalMarkupData(TextRange(range), editorScheme.alwaysVisibleLink, markupDataPriority))
      }
    }
  }

  override suspend fun onClick(popup: TerminalMarkupOnClickPopup, line: TextLine, targetRange: TextRange): Propagate {
    // The end bracket is inserted first so the start offset still points at the same character.
    if (logger.isDebugEnabled) logger.debug("Click on stacktrace line '${
      StringBuilder(line.toString()).insert(targetRange.end.toInt(), ']').insert(targetRange.start.toInt(), '[')
    }'")
    val smartModeState = smartModeState()
    // While smart mode can still be turned on, the popup shows the smart mode renderer and the
    // click is passed on unresolved.
    if (canSmartModeBeTurnedOn(smartModeState)) {
      if (logger.isInfoEnabled) logger.info("Cannot process click on stacktrace: smartmode disabled")
      popup.setSmartModeRenderer(smartModeState)
      return Propagate.CONTINUE
    }
    val backend = resolver ?: return Propagate.CONTINUE
    // Preceding lines that still belong to the same stacktrace, nearest first
    val context = generateSequence(line.prev()) { it.prev() }
      .takeWhile { line ->
        val text = line.toString()
        // The walk stops at the first line that is neither an exception header nor a frame, so
        // output above the trace is not sent.
        text.startsWith("Exception") || text.startsWith("Caused") ||
            stacktraceLinePattern.containsMatchIn(text)
      }
      .map { it.toString() }
      .toList()

    // This only checks whether the pattern text declares a lineNumber group, not whether a given
    // line fills it.
    val hasImplicitLineNumber = stacktraceLinePattern.pattern.contains("?<lineNumber>")
    val resultLine = fun(): String {
      return with(stacktraceLinePattern.find(line.toString())) {
        // When a line lacks the declared line number, ":1" is inserted right after the ref: for a
        // ref spanning 4..15 it goes at offset 16. Any failure falls back to the unchanged line.
        if (this != null && hasImplicitLineNumber && groups["lineNumber"] == null) {
          try {
            val end = requireNotNull(groups["ref"]).range.last + 1
            line.toString().replaceRange(end until end, ":1")
          } catch (ex: Throwable) {
            if (logger.isErrorEnabled) logger.error(ex, "While processing stacktrace markup on line: '${line}' exception was thrown. Context:\n${context.reversed().joinToString("\n")}")
            line.toString()
          }
        }
        else {
          line.toString()
        }
      }
    }()

    try {
      val positions = popup.withProgressMessage("Resolving stacktrace source…") {
        if (logger.isDebugEnabled) {
          logger.debug("""
          |Call backend to resolve location:
          |${context.reversed().joinToString("\n|")}
          |$resultLine
        """.trimMargin())
        }
        // The context is reversed back to top-to-bottom order, ahead of the clicked line.
        backend.resolveLocation(context.reversed(), resultLine)
      }
      if (logger.isInfoEnabled) logger.info("Found positions: $positions")
      // With no result a fixed renderer is set, exactly one result navigates straight there, and
      // several are listed in a column at least 80 dp wide.
      when (positions.size) {
        0 -> {
          popup.setRenderer(renderer = StacktraceMarkupProcessorOnClickClosure5)
        }
        1 -> {
          val window = lastFocusedWindow()
          val location = positions.single().location
          val active = window.mainPanel.active
          val opts = ShowOpts(requestFocus = true, activate = true, tabGroup = active, window = window)
          location.navigate(opts)
        }
        else -> {
          popup.setRenderer(StacktraceMarkupProcessorOnClickClosure6) {
            val pluginScope: PluginScope = localPluginScope.current

            Column(
              modifier = Modifier.sizeIn(minWidth = 80.dp),
              content = StacktraceMarkupProcessorOnClickClosure7x1(positions, pluginScope, popup),
            )
          }
        }
      }
    }
    catch (ex: RpcServiceNotReady) {
      popup.setRenderer(renderer = StacktraceMarkupProcessorOnClickClosure8)
    }

    // Every path that reached the resolver consumes the click, including the not-ready case.
    return Propagate.STOP
  }

  private fun TerminalMarkupOnClickPopup.setSmartModeRenderer(smartModeState: SmartModeState) {
    setRenderer(renderer = StacktraceMarkupProcessorSetSmartModeRendererClosure(smartModeState, this))
  }

  companion object {
    private val logger: KLogger = KLoggers.logger(StacktraceMarkupProcessor::class)
  }
}
