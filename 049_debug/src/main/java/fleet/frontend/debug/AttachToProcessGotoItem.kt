/*
 * Models the rows of an attach-to-process goto list, and `listItem` turns each item into a
 * `ListItem` for display. Process items and actions implement `RunnableGotoItem`, so the base
 * `listItem` makes them selectable. Their `run` either hands the chosen process to its debugger's
 * attach handler or reads a host and port from the query. `Separator` and `Loading` override
 * `listItem` with fixed, unselectable content.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.theme
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.frontend.ui.gotoPanel.gotoPanelPadding
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ProcessAttachInfo
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts

sealed class AttachToProcessGotoItem() {
  /**
   * Identifies the row in the list. `ProcessItem` uses itself, so data-class equality decides
   * identity, and `Action` uses `processKind`.
   */
  abstract val key: Any

  abstract val title: String

  /**
   * The `title` argument is passed positionally into `ListItem` and is also used as the rendered
   * text. When it is null, the row falls back to the item's own `title`.
   */
  open fun listItem(
    matcher: GotoMatcher,
    group: String? = null,
    title: String? = null,
  ) = ListItem(
    key = this.key,
    item = this,
    heightKey = DefaultDebugHeightKey,
    selectable = this is RunnableGotoItem,
    title,
    content = { opts ->
      // An explicit title overrides the item's own one
      renderItem(opts, title ?: this@AttachToProcessGotoItem.title, group, matcher)
    },
  )

  /** The row: the title with the matched part highlighted, then the group, if any, as secondary text. */
  @Composable
  open fun ElnoviaContext.renderItem(opts: ListItemOpts, title: String, group: String?, matcher: GotoMatcher) {
    gotoPanelListCell(opts) { colors ->
      UiText(
        text = buildStringWithMatcher(text = title, matcher = matcher.toMatcher(), color = colors.text),
        style = TextStyleKeys.default,
        trim = Trim.Middle,
      )
      // The group is drawn only when non-null, after a 4dp gap, in the secondary text colour.
      group?.let {
        Spacer(Modifier.width(4.dp))
        UiText(text = it, color = colors.secondaryText, style = TextStyleKeys.default, trim = Trim.Middle)
      }
    }
  }

  /**
   * Two `ProcessItem`s with equal `debuggerId` and `info` are equal, and so share a list key.
   */
  data class ProcessItem(val debuggerId: DebuggerId, val info: ProcessAttachInfo) : AttachToProcessGotoItem(), RunnableGotoItem {
    override val key: ProcessItem get() = this

    override val title: String get() = info.displayText

    /**
     * Returns the attach handler's own `Result`. It fails with `IllegalStateException` when the
     * debugger id yields no `attachToProcessHandler`.
     */
    override fun ActionContext.run(query: String): Result<Any> {
      return debuggerId.attachToProcessHandler?.attach(this, info)
             ?: Result.failure(IllegalStateException("Can not find attach handler for debugger $debuggerId"))
    }
  }

  data class Action(
    val processKind: String,
    val enabled: () -> Boolean = { true },
    val action: (ActionContext, host: String, port: Int) -> Unit,
  ) : AttachToProcessGotoItem(), RunnableGotoItem {
    // The title is empty, so the row shows text only when `listItem` is given an explicit title.
    override val title: String get() = ""
    override val key: String get() = processKind

    // Succeeds only when `resolveAddress` gives both a non-null host and a non-null port.
    // Otherwise it returns a failure carrying the host:port format message.
    override fun ActionContext.run(query: String): Result<Any> {
      val address = resolveAddress(query)
      val (host, port) = address
      return if (host != null && port != null) {
        action(this, host, port)
        // The success value is the string "Ok". An exception thrown by `action` propagates out of
        // `run` rather than becoming a failed `Result`.
        Result.success("Ok")
      } else Result.failure(IllegalArgumentException("Please input address in the format host:port."))
    }
  }

  class Separator : AttachToProcessGotoItem() {
    /**
     * A fresh `Object` per instance, so no two separators share a key, even within one list.
     */
    override val key: Any = Object()

    override val title: String get() = ""

    override fun listItem(
      matcher: GotoMatcher,
      group: String?,
      title: String?,
    ): ListItem<AttachToProcessGotoItem> {
      // Uses the separator height key and a null title. The content is only the panel's separator
      // line.
      return ListItem(
        key = this.key,
        item = this,
        heightKey = GotoDebugSeparatorHeightKey,
        selectable = false,
        null,
        content = {
          gotoPanelResultListSeparator()
        },
      )
    }
  }

  class Loading : AttachToProcessGotoItem() {
    /**
     * A fresh key per instance, as with `Separator`.
     */
    override val key: Any = Object()

    override val title: String get() = ""

    override fun listItem(
      matcher: GotoMatcher,
      group: String?,
      title: String?,
    ): ListItem<AttachToProcessGotoItem> {
      return ListItem(
        key = this.key,
        item = this,
        heightKey = GotoDebugSeparatorHeightKey,
        selectable = false,
        null,
        content = {
          Row(
            Modifier.padding(horizontal = gotoPanelPadding).height(12.dp),
            verticalAlignment = Alignment.CenterVertically
          ) {
            // Shows dimmed "Loading…" text, vertically centred in a 12dp-high padded row.
            UiText(
              "Loading\u2026",
              color = theme[ThemeKeys.textDimmed]
            )
          }
        }
      )
    }
  }
}
