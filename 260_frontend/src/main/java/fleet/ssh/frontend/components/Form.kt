/*
 * Provides the Compose pieces of an SSH connection form: layout wrappers, text, file and port
 * inputs, a "More/Less Options" link, and a host combo box. The combo box merges hosts parsed from
 * the user's ssh config with earlier SSH hosts, and hostsListItems lays them out as a config
 * header and hosts, an optional separator, then a "Recent" header and hosts. Config entries arrive
 * from a collected flow and are read again on each focus gain. Port and hostname rules are plain
 * string checks, and memo wrappers apply them to a TextInputModel's content so callers can pick
 * the error style.
 */
package fleet.ssh.frontend.components

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import fleet.api.Os
import fleet.api.separator
import fleet.compose.theme.components.CellWithLabel
import fleet.compose.theme.components.ChipCellType
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gray75
import fleet.compose.theme.components.jbGray120Light
import fleet.compose.theme.components.combobox.LargeComboBox
import fleet.compose.theme.components.popupItemCellColors
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.LocalPluginScope
import fleet.ssh.frontend.sshSupervisorKey
import fleet.ssh.frontend.mina.FleetHostConfigEntry
import fleet.supervisor.api.ShipHostEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.textInput
import elnovia.ui.components.update
import elnovia.ui.platform.SelectFiles
import elnovia.ui.core.boundary
import elnovia.ui.text.Link

/**
 * Lays out every child in one column with a fixed 16dp gap, inside a boundary.
 */
@Composable
internal fun ElnoviaContext.Form(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
  boundary {
    Column(
      modifier = modifier,
      verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
      content()
    }
  }
}

/**
 * Puts the title header 8dp above its fields.
 */
@Composable
internal fun ElnoviaContext.FormElement(
  title: String,
  modifier: Modifier = Modifier,
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
    SshFormHeader(title = title)
    content()
  }
}

@Composable
internal fun ElnoviaContext.FileInput(
  file: TextInputModel,
  placeholder: String? = null,
  modifier: Modifier = Modifier,
) {
  boundary {
    val pluginScope = LocalPluginScope.current
    val style = largeTextInputStyle()
    // The "…" chip is inline content; choosing a file runs in a coroutine on the plugin scope.
    textInput(
      file,
      modifier,
      placeholder,
      inlineContent = {
        CellWithLabel(
          type = ChipCellType.Default,
          text = "…",
          onClick = {
            pluginScope.launch {
              // The field only takes the path if exactly one file comes back. Zero or two files
              // both clear it to an empty string.
              SelectFiles.apply(emptyList()).also { file.update(it.singleOrNull()?.toString() ?: "") }
            }
          },
        )
      },
      textInputStyle = style,
    )
  }
}

@Composable
internal fun ElnoviaContext.PortInput(
  port: TextInputModel,
  placeholder: String? = null,
  isValid: Boolean = true,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Validity is decided by the caller, for example with isValidPort; this only switches to the
    // error style.
    val style = if (isValid) largeTextInputStyle() else largeErrorTextInputStyle()
    textInput(
      port,
      modifier,
      placeholder,
      textInputStyle = style,
    )
  }
}

/**
 * A blank port is accepted, so the field can stay empty. Otherwise the text must parse as an Int
 * in 0..65535: "22" passes, while "70000", "-1" and "abc" fail.
 */
internal fun String.isValidPort(): Boolean = this.isBlank() || toIntOrNull()?.let { it in 0..65535 } == true
/**
 * A hostname made only of whitespace counts as invalid.
 */
internal fun String.isValidHostname(): Boolean = this.isNotBlank()

@Composable
internal fun ElnoviaContext.HostComboInput(
  text: TextInputModel,
  modifier: Modifier = Modifier,
) {
  boundary {
    val pluginScope = LocalPluginScope.current
    // remember keeps one parser for this composition, so the flow collected below is not rebuilt
    // on recomposition.
    val sshConfigParser =
      remember {
        // userHomePath is null when the coroutine context has no DockPaths, and it is passed on as
        // null.
        val userHomePath = pluginScope.coroutineContext[DockPaths]?.getPath(DockPathKeys.userHomePath)
        sshConfigParser(userHomePath, pluginScope)
      }
    var latestEntries by remember { mutableStateOf(emptyList<FleetHostConfigEntry>()) }

    // Keyed on the parser, so collection starts once per parser. Each emission replaces the list
    // and recomposes the combo box.
    LaunchedEffect(sshConfigParser) {
      sshConfigParser.get().collect {
        println("Got config: $it")
        latestEntries = it
      }
    }

    // Recent hosts are the stored host entities with the SSH supervisor key. They are filtered
    // again on every recomposition.
    val recentSshSupervisors =
      ShipHostEntity.all().filter {
        it.supervisorKey == sshSupervisorKey
      }

    // The selection callback ignores headers and the separator through the else branch.
    val model =
      listModel(
        data =
          hostsListItems(
            sshEntries = latestEntries,
            recentEntries = recentSshSupervisors,
          ),
        options =
          ListViewOptions(
            enableHover = true,
          ),
      ) { _, item ->
        // Picking a host puts its name into the input
        when (item) {
          is HostItem.Host -> text.update(item.name)
          is HostItem.Recent -> text.update(item.name)
          else -> {}
        }
      }

    LargeComboBox(
      text = text,
      model = model,
      modifier =
        modifier.onFocusChanged {
          // onFocusChanged also fires when focus is lost. Only a gain triggers a refresh.
          val isFocused = it.isFocused

          if (isFocused) {
            // Each focus gain launches a one-shot read of the parser's first value on the plugin
            // scope. That coroutine is not cancelled when this composable leaves.
            pluginScope.launch {
              val list = sshConfigParser.get().first()
              latestEntries = list
            }
          }
        },
      isValid = true,
    )
  }
}

/**
 * With two config hosts and one recent host the result is config header, h1, h2, separator,
 * "Recent" header, r1, which is six items.
 */
private fun hostsListItems(
  sshEntries: List<FleetHostConfigEntry>,
  recentEntries: List<ShipHostEntity>,
): List<ListItem<HostItem>> =
  buildList {
    val helpList = allHostListItem(sshEntries)
    val recentList = recentHostListItem(recentEntries)
    addAll(helpList)
    // The separator is only added when both sections are present, so it never sits at either end.
    if (helpList.isNotEmpty() && recentList.isNotEmpty()) {
      add(SeparatorItem)
    }
    addAll(recentList)
  }

/**
 * A single shared item keyed by the Separator object. It is not selectable, and hostsListItems
 * adds at most one.
 */
private val SeparatorItem: ListItem<HostItem> =
  ListItem(
    value = HostItem.Separator,
    key = HostItem.Separator,
    heightKey = HostItem.Separator,
    isSelectable = false,
  ) {
    val modifier by remember { mutableStateOf(Modifier.fillMaxWidth().height(1.dp)) }
    Box(modifier.background(gray75)) {}
  }

private fun allHostListItem(latestEntries: List<FleetHostConfigEntry>): List<ListItem<HostItem>> =
  buildList {
    val items: List<ListItem<HostItem>> =
      latestEntries.map { entry ->
        val element = HostItem.Host(entry)
        ListItem(
          searchText = element.name,
          value = element,
          key = element,
        ) {
          HostComboBoxItem(
            item = element.name,
            opts = it,
          )
        }
      }
    // The header is only added when there is at least one config host, so an empty config adds
    // nothing.
    if (items.isNotEmpty()) {
      // The header path is built with the local OS path separator.
      val headerElement = HostItem.Header(".ssh${Os.local().separator}config")
      add(
        ListItem(
          value = headerElement,
          key = headerElement,
          isSelectable = false,
        ) {
          HostComboBoxHeader(
            item = headerElement,
            modifier = Modifier,
          )
        },
      )
      addAll(items)
    }
  }

private fun recentHostListItem(recentEntries: List<ShipHostEntity>): List<ListItem<HostItem>> =
  buildList {
    val items: List<ListItem<HostItem>> =
      recentEntries.map { entry ->
        val element = HostItem.Recent(entry)
        ListItem(
          searchText = element.name,
          value = element,
          key = element,
        ) {
          HostComboBoxItem(
            item = element.name,
            opts = it,
          )
        }
      }
    // As with the config section, "Recent" is only shown when there is at least one recent host.
    if (items.isNotEmpty()) {
      val headerElement = HostItem.Header("Recent")
      add(
        ListItem(
          value = headerElement,
          key = headerElement,
          isSelectable = false,
        ) {
          HostComboBoxHeader(
            item = headerElement,
            modifier = Modifier,
          )
        },
      )
      addAll(items)
    }
  }

@Composable
private fun ElnoviaContext.HostComboBoxHeader(
  item: HostItem.Header,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Uses the same 4dp outer padding, 28dp height and 12dp inner padding as HostComboBoxItem, so
    // header text lines up with host names.
    Box(
      modifier =
        modifier
          .padding(horizontal = 4.dp)
          .height(28.dp)
          .padding(horizontal = 12.dp),
      contentAlignment = Alignment.CenterStart,
    ) {
      UiText(
        text = item.name,
        style = fleet.compose.theme.components.TextJBRegular.caption.copy(color = jbGray120Light),
      )
    }
  }
}

@Composable
private fun ElnoviaContext.HostComboBoxItem(
  item: String,
  opts: ListItemOpts,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Fill and text colour both come from popupItemCellColors for this item's opts.
    val cellColors = popupItemCellColors(opts)
    val color = cellColors.fill

    // The background is applied between the two paddings. The rounded fill is inset 4dp from the
    // row edge, and the text sits 12dp inside the fill.
    Box(
      modifier =
        modifier
          .padding(
            horizontal = 4.dp,
          )
          .height(28.dp)
          .background(color, RoundedCornerShape(8.dp))
          .padding(
            horizontal = 12.dp,
          ),
      contentAlignment = Alignment.CenterStart,
    ) {
      UiText(
        text = item,
        style =
          fleet.compose.theme.components.TextJBRegular.bodyRegular.copy(
            color = popupItemCellColors(opts).text,
          ),
      )
    }
  }
}

@Composable
internal fun ElnoviaContext.TextInput(
  text: TextInputModel,
  placeholder: String? = null,
  isValid: Boolean = true,
  modifier: Modifier = Modifier,
) {
  boundary {
    // The same style choice as PortInput, plus a focusGroup on the modifier.
    val largeTextInputStyle = if (isValid) largeTextInputStyle() else largeErrorTextInputStyle()
    textInput(
      text,
      modifier.focusGroup(),
      placeholder,
      textInputStyle = largeTextInputStyle,
    )
  }
}

@Composable
internal fun ElnoviaContext.ShowMore(
  isMoreVisible: Boolean,
  modifier: Modifier = Modifier,
  onClick: (fn: ClosureContext, Boolean) -> Unit,
) {
  boundary {
    // The label shows the current state.
    Link(
      if (isMoreVisible) "Less Options" else "More Options",
      modifier = modifier,
    ) {
      // The callback gets the current flag, not the new one, so the caller must flip it.
      onClick(this, isMoreVisible)
    }
  }
}

@Composable
internal fun ElnoviaContext.SshFormHeader(
  title: String,
  modifier: Modifier = Modifier,
) {
  boundary {
    UiText(modifier = modifier, text = title)
  }
}

@Composable
internal fun ElnoviaContext.isValidPort(state: TextInputModel): Boolean = memo { state.state.read().content.isValidPort() }

/**
 * Applies the hostname rule to the current content, so an empty or whitespace-only field reads as
 * invalid.
 */
@Composable
internal fun ElnoviaContext.isValidHostname(state: TextInputModel): Boolean = memo { state.state.read().content.isValidHostname() }
