/*
 * Turns the run-panel result (recent configurations, grouped run configurations, actions and
 * command providers) into a flat list of list items, and draws each row with its icon, highlighted
 * name and group chip. On the cursor row it also draws Run and Debug buttons and a dots popup.
 * Large groups are cut short behind a "More…" row, and a per-group state cell remembers whether
 * that group is expanded. The popup's edit, copy and delete actions each run in a saga that first
 * closes every open GotoPanel and then works on the run JSON document. Edits to that document go
 * through the undo service, after which the document is saved and, for edit and copy, the editor
 * navigates to the entry.
 */
package fleet.frontend.run.impl

import andel.text.charSequence
import andel.text.deleteOperation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.LocationInFile
import fleet.api.Os
import fleet.api.SourcePosition
import fleet.api.codeinsight.GlobalDiff
import fleet.api.isMacos
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.VersionedOperation
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.common.currentWorkspace
import fleet.common.log
import fleet.common.workspaceId
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.location
import fleet.common.run.api.withLocation
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.common.run.impl.configId
import fleet.common.run.impl.debugAvailability
import fleet.common.run.impl.isReadyToDebug
import fleet.common.run.impl.recentLink
import fleet.common.run.impl.removeFromRecentRunConfigurations
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.common.undo.service
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.nonFocusable
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.PaletteColorTransparency
import fleet.compose.theme.UiThemeInfo
import fleet.compose.theme.produceCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.toTextStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.collectActions
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.editor.editorconfig.getOrCreateEditorConfig
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.icons.IconKeys
import fleet.frontend.icons.icon
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.asts
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.run.api.GOTO_RUN_SUGGESTION_ACTION_TAG
import fleet.frontend.run.api.RunTaskContextActionsProviderEntity
import fleet.frontend.run.api.RunTaskUiElementsProviderEntity
import fleet.frontend.run.api.copyHandler
import fleet.frontend.run.api.fetchRunTask
import fleet.frontend.run.api.icon
import fleet.frontend.run.api.isConfigurable
import fleet.frontend.run.api.isConfigurationType
import fleet.frontend.run.api.runStatusIcon
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.frontend.run.impl.config.BrokenDocumentConfigEntry
import fleet.frontend.run.impl.config.DocumentConfigEntryEntity
import fleet.frontend.run.impl.config.configs
import fleet.frontend.run.impl.config.createNewRunConfigFile
import fleet.frontend.run.impl.config.declaredRunConfigs
import fleet.frontend.run.impl.config.property
import fleet.frontend.run.impl.config.recentRunConfigs
import fleet.frontend.run.impl.config.rootObject
import fleet.frontend.run.impl.config.runConfigName
import fleet.frontend.run.impl.config.toRunConfigName
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.gotoPanelHighlightedText
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.frontend.ui.icons.statusIcon
import fleet.frontend.user.currentUser
import fleet.kernel.deprecatedUid
import fleet.kernel.saga
import fleet.kernel.waitForNotNullWithTimeout
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.language.json.parser.JsonIndentOptions
import fleet.language.json.parser.toJsonElement
import fleet.protocol.run.RunTask
import fleet.util.letIf
import fleet.util.updateSeparating

import kotlinx.serialization.json.JsonElement
import fleet.frontend.run.impl.config.asJsonConfigs
import fleet.frontend.run.impl.config.withUniqueTitles
import fleet.frontend.run.impl.config.declaredRunConfigNames
import fleet.language.json.parser.getJsonConfigUpdateOperation
import kotlinx.serialization.json.JsonArray
import kotlinx.coroutines.flow.collect

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.observe
import elnovia.state
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.ThemeKey
import elnovia.model.UniqueDataKey
import elnovia.model.allTriggers
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.model.presentation
import elnovia.ui.withModifier
import elnovia.ui.components.triggerToChord
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.events.HandlerScope

val DebugDataKey = UniqueDataKey<Boolean>("run/debug-mode")

/**
 * Keeps the order of the groups and drops each item whose exists() is false; a group that ends up
 * empty is dropped entirely, so no header is left without rows. For example,
 * [("A",[x,y]),("B",[z])] with z gone becomes [("A",[x,y])].
 */
internal fun <T : GotoRunItem> List<Pair<String, List<T>>>.filterNonExistent(): List<Pair<String, List<T>>> {
  val filtered = mutableListOf<Pair<String, List<T>>>()
  forEach { (group, configs) ->
    configs.filter { it.exists() }.takeIf { it.isNotEmpty() }?.let {
      filtered.add(group to it)
    }
  }
  return filtered
}

@Composable
internal fun ElnoviaContext.buildItemList(result: GotoRunResult, matcher: GotoMatcher): List<ListItem<GotoRunItem>> {
  // The list is built in the composition, because the expanded flags of the groups are composition state.
  return buildList {
    // Separator rows are wanted only while the query is empty. The flag and the matcher go to the
    // closure that adds separators, and updateSeparating is given that closure together with the
    // builder closure that fills the groups.
    val needSeparators = result.query.isEmpty()
    val separator = GotoRunBuildItemListClosure1x1x1(needSeparators, matcher)
    updateSeparating({ separator(this) }) { newGroup ->
      GotoRunBuildItemListClosure1x1x2(result, matcher, this@buildItemList)(this, newGroup)
    }
  }
}

/**
 * Adds one row per command provider, in the order the result holds them.
 */
internal fun MutableList<ListItem<GotoRunItem>>.addCommandProviders(result: GotoRunResult, matcher: GotoMatcher) {
  result.commandProviders.forEach {
    this += it.listItem(matcher)
  }
}

/**
 * Groups are collapsed above 10 items when there is only one group, otherwise above 5. The
 * expanded flag is Elnovia state keyed by group name, so it survives rebuilds of the list.
 */
@Composable
@NonRestartableComposable
internal fun MutableList<ListItem<GotoRunItem>>.addGroupedItems(runConfigs: List<Pair<String, List<GotoRunItem>>>, elnoviaContext: ElnoviaContext, newGroup: () -> Unit, matcher: GotoMatcher) {
  val threshold = if (runConfigs.size == 1) 10 else 5
  runConfigs.forEach { (group, configs) ->
    if (configs.size > threshold) {
      val showAll = with(elnoviaContext) {
        state(group) { false }
      }
      // Reading the cell during composition makes the list rebuild once the ShowMore row flips it.
      // With two groups (threshold 5) and 8 items in a group, the collapsed form shows 5 rows
      // followed by the More… row.
      if (elnoviaContext.read(showAll)) addGroupedItem(group, configs, matcher)
      else {
        addGroupedItem(group, configs.take(threshold), matcher)
        add(GotoRunItem.ShowMore(showAll).listItem(matcher))
      }
    }
    else {
      addGroupedItem(group, configs, matcher)
    }
    // Called after every group, the last one included, so the caller's separator logic sees a
    // boundary after each group.
    newGroup()
  }
}

private fun MutableList<ListItem<GotoRunItem>>.addGroupedItem(group: String, items: List<GotoRunItem>, matcher: GotoMatcher) {
  // Only the first row of a group carries the group name, so the group chip is drawn once per
  // group and not on every row.
  items.forEachIndexed { index, config ->
    add(config.listItem(matcher, group.takeIf { index == 0 }))
  }
}

internal fun MutableList<ListItem<GotoRunItem>>.addRecentConfigurations(result: GotoRunResult, matcher: GotoMatcher) {
  // The first recent item is labelled with the "Recent" chip and the rest carry no label. An empty
  // recents list adds no rows.
  val (first, rest) = result.recentConfigurations.let { it.firstOrNull() to it.drop(1) }
  first?.let {
    this += it.listItem(matcher, "Recent", isTemporary(it))
  }
  this += rest.map { it.listItem(matcher, temporary = isTemporary(it)) }
}

/**
 * An item counts as temporary when it is a Good or Disabled item whose entity is not
 * document-based; every other kind never counts. A temporary item's chip gets a border in the hint
 * colour in renderGoToRunItem.
 */
private fun isTemporary(item: GotoRunItem) = when (item) {
  is GotoRunItem.Good -> item.entity !is DocumentBasedRunConfigEntity
  is GotoRunItem.Disabled -> item.entity !is DocumentBasedRunConfigEntity
  else -> false
}

internal fun MutableList<ListItem<GotoRunItem>>.addActions(result: GotoRunResult, matcher: GotoMatcher) {
  // Adds one row per action, in result order.
  this += result.actions.map { it.listItem(matcher) }
}


@Composable
private fun ElnoviaContext.makeDotPopup(
  popupShownState: StateCell<Boolean>,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  // Wraps the dots button in a tooltip tied to the ContextMenuAction.Open trigger. The closure
  // receives the popup state and the builder that fills the popup.
  withTooltip(
    trigger = ContextMenuAction.Open.id,
  ) {
    GotoRunMakeDotPopupClosure(popupShownState, builder).invoke(this)
  }
}

@Composable
internal fun RowScope.renderInner(item: GotoRunItem, contextActions: List<Action>, isCursor: Boolean) {
  // The Confirm trigger's chord becomes the Run hint and the QuickFixes chord becomes the Debug
  // hint; either can be null when no chord is bound.
  val runChord = triggerToChord(CommonTrigger.Confirm)
  val debugChord = triggerToChord(CommonTrigger.QuickFixes)
  // Run and Debug buttons are drawn only for Good items; every other kind gets at most the dots
  // button.
  if (item is GotoRunItem.Good) {
    Spacer(Modifier.width(4.dp))
    val config = item.entity
    withModifier(Modifier.nonFocusable()) {
      customButton("Run", runChord?.presentableText(),
                   onClick = {
                     runItemHandler(item)
                   })
    }
    // Availability depends on the configuration type and its single shared project root, which may
    // be null.
    val debugAvailability = debugAvailability(config.type, config.singleSharedProjectRoot())
    // The Debug button is hidden when debugging is NotAvailable, and shown but disabled when it is
    // not ready. A NotReady description takes the place of the chord as the hint.
    if (debugAvailability != DebugAvailability.NotAvailable) {
      Spacer(Modifier.width(4.dp))
      val isReadyToDebug = isReadyToDebug(debugAvailability)
      withModifier(Modifier.nonFocusable()) {
        customButton(
          text = "Debug",
          hintText = (debugAvailability as? DebugAvailability.NotReady)?.description ?: debugChord?.presentableText(),
          enabled = isReadyToDebug,
          onClick = { debugItemHandler(item) })
      }
    }
  }
  // The dots button and its popup are drawn only when the row has context actions.
  if (contextActions.isNotEmpty()) {
    // The row is laid out on a view context, which holds the row's state.
    val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
    // The popup flag lives in the row's context state, while selectFirstItem is plain composition
    // state remembered for this row.
    val popupShownState = context.state {
      false
    }
    val selectFirstItemState = remember {
      mutableStateOf(false)
    }
    var selectFirstItem by selectFirstItemState

    // When the popup closes, selectFirstItem is reset, so a later opening that does not go through
    // the context action starts with no item preselected. The isFirstRun guard skips the reset on
    // the first observation.
    context.observe(popupShownState) { state, isFirstRun ->
      if (!state && !isFirstRun) {
        selectFirstItem = false
      }
    }
    Spacer(Modifier.width(4.dp))
    withModifier(Modifier
                   .letIf<Modifier>(isCursor) {
                     it.overrideContextActions(
                       renderInnerBuildContextAction(popupShownState, selectFirstItemState, ContextMenuAction.Open)
                     )
                   }
                   .nonFocusable()
    ) {
      makeDotPopup(
        popupShownState = popupShownState,
      ) {
        dotsPopupContent(contextActions, popupShownState, selectFirstItem)
      }
    }

  }

}

@Composable
internal fun ElnoviaContext.renderGoToRunItem(opts: ListItemOpts,
                                            config: GotoRunItem,
                                            group: String?,
                                            matcher: GotoMatcher,
                                            temporary: Boolean) {
  // The dot-menu actions are built synchronously from the item. The actions that plugins
  // contribute arrive later through produceCell and stay null until they have loaded.
  val dotMenuActions = getDotMenuActions(config, LocalPluginScope.current)
  // Keyed on the item, this cell yields the entity only for Good items and null for every other
  // kind, so only Good items ask the providers for extra actions.
  val runConfigData = produceCell(config, initial = null) {
    (config as? GotoRunItem.Good)?.entity
  }
  val pluginsContextActions = read(runConfigData)?.let { runConfigEntity ->
    produceCell(runConfigEntity, initial = null) {
      extraContextActions(runConfigEntity)
    }
  }
  // The plugin actions come first and the dot-menu actions follow. Until the plugin cell has
  // loaded, or for items that are not Good, the list holds only the dot-menu actions.
  val contextActions = pluginsContextActions?.let {
    read(it)
  }?.let {
    it + dotMenuActions
  } ?: dotMenuActions
  // A row is disabled when it is a Disabled item or an ActionEntry whose presentation is not
  // enabled; its text and icon are then drawn dimmed.
  val disabled = config is GotoRunItem.Disabled || (config is GotoRunItem.ActionEntry && !config.presentation.enabled)
  val modifier = Modifier
    .letIf<Modifier>(contextActions.isNotEmpty() && opts.isCursor) {
      it.contextActions(contextActions)
    }
  gotoPanelListCell(opts, modifier) { colors ->
    renderGoToRunItemItemIcon(config, disabled, this@renderGoToRunItem, colors.palette)
    Spacer(Modifier.width(4.dp))
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
      // Each kind is drawn with its own text. Broken entries get no match highlighting, and
      // Separator rows draw no text.
      when (config) {
        is GotoRunItem.ActionEntry -> {
          gotoPanelHighlightedText(text = config.presentation.name,
                                   ranges = matcher.match(config.presentation.name)?.ranges.orEmpty())
        }
        is GotoRunItem.RunAnything -> {
          gotoPanelHighlightedText(text = config.entity.title,
                                   ranges = matcher.match(config.entity.title)?.ranges.orEmpty())
        }

        is GotoRunItem.Separator -> Unit
        is GotoRunItem.Good -> Row(verticalAlignment = Alignment.CenterVertically) {
          gotoPanelHighlightedText(text = config.entity.name,
                                   ranges = matcher.match(config.entity.name)?.ranges.orEmpty(),
                                   modifier = if (disabled) {
                                     Modifier.alpha(PaletteColorTransparency.TEXT_DIMMED)
                                   }
                                   else Modifier)
          // The item's hint ("Run Current File" for the current file, or the path that tells apart configurations of
          // one name) follows the name in the secondary text colour, as the goto panels draw a row's secondary text.
          config.subtitle?.let { UiText(" $it", color = colors.secondaryText) }
        }
        is GotoRunItem.Broken -> {
          gotoPanelHighlightedText(text = config.entity.name,
                                   ranges = listOf(),
                                   modifier = if (disabled) {
                                     Modifier.alpha(PaletteColorTransparency.TEXT_DIMMED)
                                   }
                                   else Modifier)
        }
        is GotoRunItem.Disabled -> {
          gotoPanelHighlightedText(text = config.entity.name,
                                   ranges = matcher.match(config.entity.name)?.ranges.orEmpty(),
                                   modifier = if (disabled) {
                                     Modifier.alpha(PaletteColorTransparency.TEXT_DIMMED)
                                   }
                                   else Modifier)
        }
        is GotoRunItem.ShowMore -> Text("More…", overflow = TextOverflow.Ellipsis, maxLines = 1)
      }
      // The right side shows the buttons on the cursor row and the group chip on the other rows,
      // so the two never appear together.
      Row(Modifier.height(UiThemeInfo.panelCellHeight.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {

        if (opts.isCursor) {
          renderInner(item = config,
                      contextActions = contextActions,
                      isCursor = opts.isCursor)
        }

        if (group != null && !opts.isCursor) {
          // This shadows the parameter, so a disabled item never gets the border. Because of that,
          // the alpha below dims the chip exactly when the item is disabled: disabled gives
          // temporary=false, so !temporary && disabled holds.
          val temporary = temporary && !disabled
          Box(modifier = Modifier.background(
            color = Color.Unspecified,
            shape = RoundedCornerShape(4.dp)).letIf<Modifier>(temporary) {
            it.border(BorderStroke(1.dp, theme[ThemeKeys.colorsHintForeground]), RoundedCornerShape(4.dp))
          }.alpha(if (!temporary && disabled) PaletteColorTransparency.TEXT_DIMMED else 1f)) {
            // A temporary chip uses the hint foreground colour for both its text and its border;
            // any other chip uses the base foreground colour.
            val chipColor = theme[if (temporary) ThemeKeys.colorsHintForeground else ThemeKeys.baseForeground]
            Text(text = AnnotatedString(group),
                 modifier = Modifier.padding(6.dp, 0.dp),
                 color = chipColor,
                 style = theme[ThemeKeys.textStyleDefault].toTextStyle(chipColor, ElnoviaParagraphStyle.oneLine),
                 textAlign = TextAlign.Center,
                 maxLines = 1,
                 overflow = TextOverflow.Ellipsis,
                 inlineContent = emptyMap())
          }
        }
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.renderMore(opts: ListItemOpts) {
  // Draws the fixed "More…" label as a list cell.
  gotoPanelListCell("More…", null, true, opts)
}

/** [renderMore] in [context]. */
@Composable
@JvmName("renderMoreIn")
internal fun renderMore(context: ElnoviaContext, opts: ListItemOpts) = context.renderMore(opts)

@Composable
private fun ElnoviaContext.gotoRunIcon(item: GotoRunItem, requestEntity: RunTaskRequestEntity?, palette: Map<String, Color>? = null) {
  // Nothing is drawn when the item has no icon. When a run request exists for the configuration,
  // its run node's status is laid over the icon.
  val icon = item.icon()
  if (icon != null) {
    val status = requestEntity?.runNodeEntity?.runStatusIcon()
    statusIcon(icon, status, palette = palette)
  }
}

/**
 * Separator and ShowMore rows have no icon, and asking for one raises an error.
 */
internal fun GotoRunItem.icon(): ThemeKey<String>? = when (this) {
  is GotoRunItem.ActionEntry -> presentation.icon
  is GotoRunItem.Broken -> IconKeys.error
  is GotoRunItem.Disabled -> entity.icon()
  is GotoRunItem.Good -> entity.icon()
  is GotoRunItem.Separator -> error("Cannot display an icon for a placeholder")
  is GotoRunItem.ShowMore -> error("Cannot display an icon for a placeholder")
  is GotoRunItem.RunAnything -> entity.icon.icon()
}

private fun getDotMenuActions(
  item: GotoRunItem,
  pluginScope: PluginScope,
): List<Action> {
  return buildList {
    // Edit and Edit a Copy never appear together: run-file items get Edit, and other items get
    // Edit a Copy only when getCanBeEditedAsCopy allows it.
    if (item.isFromRunJson) {
      add(buildAction(GotoActionIds.EditRunConfig.id, "Edit Configuration…") {
        callback { item.onEditAction(pluginScope) }
      })
    }
    else if (item.getCanBeEditedAsCopy()) {
      add(buildAction(GotoActionIds.EditRunConfigCopy.id, "Edit a Copy…") {
        callback { item.onEditCopyAction(pluginScope) }
      })
    }
    // The delete label names where the entry is removed from: the run file for run-file items, the
    // recent list for all others.
    if (item.getCanBeDeleted()) {
      add(buildAction(
        GotoActionIds.DeleteRunConfig.id,
        if (item.isFromRunJson) "Delete from run.json…" else "Delete from Recents…") {
        callback { item.onDeleteAction(pluginScope) }
      })
    }
  }
}

/**
 * Broken entries always come from the run file; Good and Disabled items do only when their entity
 * is document-based.
 */
private val GotoRunItem.isFromRunJson: Boolean
  get() = when (this) {
    is GotoRunItem.Broken -> true
    is GotoRunItem.Good -> entity is DocumentBasedRunConfigEntity
    is GotoRunItem.Disabled -> entity is DocumentBasedRunConfigEntity
    else -> false
  }

/**
 * A copy needs a single shared project root, because onEditCopyAction writes the copy into that
 * root's run file.
 */
private fun GotoRunItem.getCanBeEditedAsCopy(): Boolean = when (this) {
  is GotoRunItem.Good -> entity.getCanBeEditedAsCopy() && entity.singleSharedProjectRoot() != null
  is GotoRunItem.Disabled -> entity.getCanBeEditedAsCopy() && entity.singleSharedProjectRoot() != null
  else -> false
}

private fun GotoRunItem.getCanBeDeleted(): Boolean = when (this) {
  is GotoRunItem.Broken -> true
  is GotoRunItem.Good -> entity.getCanBeDeleted()
  is GotoRunItem.Disabled -> entity.getCanBeDeleted()
  else -> false
}

private suspend fun extraContextActions(runConfigEntity: RunConfigEntity): List<Action> {
  // Providers registered for the configuration's type are sorted by descending priority, and their
  // actions are concatenated in that order. The sort is stable, so providers of equal priority
  // keep the order entities() returns.
  val contextActionProviders = entities(RunTaskContextActionsProviderEntity.TaskTypeAttr, runConfigEntity.type)
    .sortedByDescending { it.priority }
  return contextActionProviders.flatMap { it.contextActionsProvider(runConfigEntity) }
}

internal fun RunConfigEntity.lookupExtraUiElementsProviders(): List<@Composable ElnoviaContext.() -> Unit> {
  // Uses the same priority ordering as extraContextActions. Each provider is wrapped in a
  // composable lambda that passes the drawing context and this configuration to it.
  val uiElementsProviders = entities(RunTaskUiElementsProviderEntity.TaskTypeAttr, type)
    .sortedByDescending { it.priority }
  return uiElementsProviders.map<RunTaskUiElementsProviderEntity, @Composable ElnoviaContext.() -> Unit> { provider ->
    {
      provider.uiElementsProvider(this, this@lookupExtraUiElementsProviders)
    }
  }
}

/**
 * Provided configurations can be copied only when their type is a configuration type. Task-based
 * ones can be copied only when the task is configurable and they are not a recent snapshot of a
 * document-based configuration.
 */
private fun RunConfigEntity.getCanBeEditedAsCopy(): Boolean = when (this) {
  is ProvidedRunConfigEntity -> type.isConfigurationType
  is RunTaskConfigEntity -> runTask.isConfigurable && !isDocumentBasedSnapshot
  else -> false
}

private fun RunConfigEntity.getCanBeDeleted(): Boolean {
  // Document-based configurations are deleted from their file. Other configurations can be deleted
  // only from recents, and not when they are snapshots of a document-based configuration.
  return this is DocumentBasedRunConfigEntity || (this in recentRunConfigs() && !isDocumentBasedSnapshot)
}

private val RunConfigEntity.isDocumentBasedSnapshot: Boolean
  get() = recentLink?.recent?.snapshot is RunConfigSnapshot.DocumentBased

internal fun GotoRunItem.onEditAction(pluginScope: PluginScope) {
  // This action is offered only for run-file items (isFromRunJson), so the entity is either
  // document-based or a broken entry; anything else ends in error() inside the saga.
  val entity = when (this) {
    is GotoRunItem.Broken -> entity
    is GotoRunItem.Good -> entity
    is GotoRunItem.Disabled -> entity
    else -> error("Unexpected item: $this")
  }
  pluginScope.saga(entity) {
    // Every open GotoPanel is closed before navigating, and the same first step is taken by the
    // copy and delete actions.
    byEntityType(GotoPanel::class).forEach { panel ->
      pluginScope.closeDialog(panel)
    }
    val parameters = when (entity) {
      is DocumentBasedRunConfigEntity -> entity.navigationParams()
      is BrokenDocumentConfigEntry -> entity.navigationParams()
      else -> error("Unexpected entity: $entity")
    }
    val ops = ShowOpts(
      windowEntity = lastFocusedWindow(),
      requestFocus = true,
    )
    // The edit event is logged before navigation starts.
    RunConfigReports.configEditedEvent.log()
    navigate(parameters, ops)
  }
}

internal fun GotoRunItem.onEditCopyAction(pluginScope: PluginScope) {
  val config = when (this) {
    is GotoRunItem.Good -> entity
    is GotoRunItem.Disabled -> entity
    else -> error("Unexpected item: $this")
  }
  pluginScope.saga(config) {
    byEntityType(GotoPanel::class).forEach { panel ->
      pluginScope.closeDialog(panel)
    }
    // The action stops without a message when there is no single shared project root, or when that
    // root has no file address.
    val workspaceRoot = config.singleSharedProjectRoot() ?: return@saga
    val runJsonFileAddress = workspaceRoot.fileAddress?.toRunConfigName() ?: return@saga
    // A task-based configuration uses its stored task. A provided one is fetched, placed at the
    // project root and preprocessed together with its dependencies; if the fetch returns null the
    // action stops.
    val runTask = when (config) {
      is RunTaskConfigEntity -> config.runTask
      is ProvidedRunConfigEntity -> {
        config.fetchRunTask()?.withLocation(config.singleSharedProjectRoot())?.preprocessWithDependencies() ?: return@saga
      }
      else -> error("unreachable") // otherwise menu action wouldn't be available
    }

    // An already known run document for that address is reused. Otherwise the file is created (a
    // failure stops the action), and the code waits up to 3000 ms for the document entity to
    // appear.
    val runConfigDocumentEntity = configs().find { it.document.locationFileAddress == runJsonFileAddress }
    ?: run {
      if (!runJsonFileAddress.createNewRunConfigFile()) return@saga

      waitForNotNullWithTimeout(3000L) {
        configs().firstOrNull { it.document.locationFileAddress == runJsonFileAddress }
      }
    }

    withEntities(runConfigDocumentEntity) {
      copyRunConfigEntry(runConfigDocumentEntity, runTask, runJsonFileAddress)
    }
  }
}

private suspend fun RunTask.preprocessWithDependencies(): RunTask {
  // Works depth first. Each dependency is given this task's location and preprocessed recursively,
  // and only then is this task passed to its type's copy handler. A type with no handler returns
  // the task with only its dependencies processed.
  val go = copy(dependencies = dependencies.map { it.withLocation(location()).preprocessWithDependencies() })
  val copyHandler = type.copyHandler() ?: return go
  return copyHandler.preprocess(go)
}

internal suspend fun getJsonIndentOptions(documentEntity: DocumentEntity): JsonIndentOptions {
  // Reads the indent size, tab use and tab width that the editor config sets for this document's
  // file address. copyRunConfigEntry uses them to format the JSON it writes.
  val editorConfig = getOrCreateEditorConfig(documentEntity)
  return JsonIndentOptions(
    editorConfig.indentSize(documentEntity.locationFileAddress),
    editorConfig.isTabIndent(documentEntity.locationFileAddress),
    editorConfig.tabWidth(documentEntity.locationFileAddress))
}

internal fun GotoRunItem.onDeleteAction(pluginScope: PluginScope) {
  val entity = when (this) {
    is GotoRunItem.Broken -> entity
    is GotoRunItem.Good -> entity
    is GotoRunItem.Disabled -> entity
    else -> error("Unexpected item: $this")
  }
  pluginScope.saga(entity) {
    byEntityType(GotoPanel::class).forEach { panel ->
      pluginScope.closeDialog(panel)
    }

    val message = "Do you want to delete run configuration `${this@onDeleteAction.title}`?"
    val result = showAlertDialog("Delete Run Configuration",
                                 message,
                                 lastFocusedWindow(),
                                 AlertDialogAction.Cancel(),
                                 AlertDialogAction.Confirm("Delete", true))

    // Any answer other than Confirm, Cancel included, leaves everything as it is.
    if (result.type != AlertDialogActionType.Confirm) return@saga

    RunConfigReports.configDeletedEvent.log()
    // The branches are checked in order, so a document-based entity is removed from its file's
    // text. When the entry can't be found in the syntax tree, nothing is removed, although the
    // delete event has already been logged.
    when (entity) {
      is DocumentBasedRunConfigEntity -> entity.findInDocumentAst()?.let { entity.groupEntity.runDocument.deleteConfigEntry(it) }
      is BrokenDocumentConfigEntry -> entity.findInDocumentAst()?.let { entity.runDocument.deleteConfigEntry(it) }
      is RunConfigEntity -> entity.removeFromRecentRunConfigurations()
      else -> error("unreachable")
    }
  }
}


suspend fun DocumentBasedRunConfigEntity.navigationParams(): NavigationParameters {
  val groupEntity = groupEntity
  val runDocument = groupEntity.runDocument
  val node = findInDocumentAst()
  // Goes through offsetOfConfig, which falls back to the whole document when the node is null.
  return runDocument.offsetOfConfig(node)
}

private suspend fun BrokenDocumentConfigEntry.navigationParams() = runDocument.offsetOfConfig(findInDocumentAst())

private fun RunConfigDocumentEntity.offsetOfConfig(node: SyntaxNode?): NavigationParameters {
  // The preferred target is the start of the "name" property's value. When there is no name or no
  // value, the target is the start of the node's first child. With no node, or no offset at all,
  // navigation opens the document without a position.
  val offset = node?.let {
    val nameProperty = node.property("name")
    val valueNode = nameProperty?.valueNode
    (nameProperty to valueNode).takeIf { it.first != null && it.second != null }?.second?.startOffset ?: node.firstChild()?.startOffset
  }
  val file: LocationInFile = offset?.let { o -> SourcePosition(document.location(), o) } ?: document.location()
  return file.toNavigationParams()
}

private suspend fun DocumentBasedRunConfigEntity.findInDocumentAst(): SyntaxNode? {
  // This entity's stored JSON is used to pick the right entry when several entries share its name.
  val myJson = entity(DocumentConfigEntryEntity.idAttr, configId())?.config
  return findRunConfigInAstByName(groupEntity.runDocument.document, name, preferenceFilter = { it == myJson })
}

private suspend fun BrokenDocumentConfigEntry.findInDocumentAst(): SyntaxNode? {
  val name = name
  if (name != null) {
    // A same-named entry whose JSON matches none of the file's known parsed entries is preferred,
    // as that is most likely the broken one.
    val knownJsons = entities(DocumentConfigEntryEntity.runDocumentAttr, runDocument).map { it.config }
    val config = findRunConfigInAstByName(runDocument.document, name, preferenceFilter = { json -> knownJsons.none { it == json } })
    if (config != null) return config
  }

  // fall back to the first declared configuration that has no name
  return runDocument.document
           .asts?.firstOrNull()
           ?.getActualAst()?.root()
           ?.findFirstChild(JsonElementTypes.OBJECT)
           ?.declaredRunConfigs
           ?.firstOrNull { it.property("name") == null }
}

internal suspend fun findRunConfigInAstByName(document: DocumentEntity, name: String, preferenceFilter: (JsonElement) -> Boolean): SyntaxNode? {
  // Only the first textual occurrence of the name is used, and it may sit anywhere in the file.
  // From the leaf at that offset the code walks up to the root object and collects every declared
  // configuration whose runConfigName equals the name.
  val somewhereInConfig = document.text.view().charSequence().indexOf(name).toLong()
  return document.astAtOffset(somewhereInConfig)
           ?.getActualAst()
           ?.root()
           ?.leafByOffset(somewhereInConfig)
           ?.rootObject
           ?.declaredRunConfigs?.filter { it.runConfigName == name }?.toList()?.let { options ->
             if (options.size > 1) {
               options.firstOrNull { preferenceFilter(it.toJsonElement(true)) } ?: options.last()
             }
             else options.firstOrNull()
           }
}

/**
 * Adds [runTask], with the tasks it depends on, to the configurations of [runConfigDocumentEntity] (the run file at
 * [runJsonFileAddress]), titled apart from the configurations the file already declares, saves the file and opens it
 * at the copy for editing. The addition goes through the undo service as one group, as the deletion of an entry does;
 * without an undo service the file is left as it is.
 */
private suspend fun copyRunConfigEntry(runConfigDocumentEntity: RunConfigDocumentEntity, runTask: RunTask, runJsonFileAddress: FileAddress) {
  val document = runConfigDocumentEntity.document
  val rootObject = document.asts?.firstOrNull()?.getActualAst()?.root()?.findFirstChild(JsonElementTypes.OBJECT)
  val configurations = rootObject?.property("configurations")?.valueNode
  // When the file has no configurations value, a warning is logged and the file is left untouched.
  if (configurations == null) {
    GotoRun.logger.warn { "$runJsonFileAddress declares no configurations, ${runTask.title} is not copied" }
    return
  }
  // The copied titles are made unique against every name the file already declares, so the later
  // lookup by title finds the copy.
  val copiedTask = runTask.withUniqueTitles(rootObject.declaredRunConfigNames.toSet())
  // A configurations value that is not an array is treated as empty, so the new value then holds
  // only the copies.
  val currentConfigs = configurations.toJsonElement(true) as? JsonArray ?: JsonArray(emptyList())
  // The whole configurations node is replaced by the old entries followed by the copies of the
  // task and its dependencies, written with the file's indent options.
  val operation = getJsonConfigUpdateOperation(configurations, JsonArray(currentConfigs + copiedTask.asJsonConfigs()),
                                               getJsonIndentOptions(document))
  // The operation is tied to the document's current timestamp, and collect() waits for the diff
  // flow to finish before the document is saved.
  service(UndoApi)?.api?.let { api ->
    api.applyDiff(deprecatedUid(currentUser()),
                  GlobalDiff.empty.copy(changedDocuments = mapOf(document.uid to VersionedOperation(document.timestamp, operation))),
                  GotoRunUndoGroupKey.toAttributes()).collect()
  }
  document.saveDocument()
  // Any match is accepted, which means the first declared configuration with the copied title.
  val copiedNode = findRunConfigInAstByName(document, copiedTask.title, preferenceFilter = { true })
  navigate(runConfigDocumentEntity.offsetOfConfig(copiedNode), ShowOpts(windowEntity = lastFocusedWindow(), requestFocus = true))
}

/**
 * Removes one array entry together with one adjacent comma, so the remaining JSON stays well
 * formed. The start extends back over preceding siblings up to, but not including, the previous
 * comma or the opening bracket, or through that comma when no comma follows the node. The end
 * extends forward through the next comma. For "[A, B, C]", deleting B takes "B,"
 * plus the whitespace before it. When neither side has a comma, the node is removed with the
 * whitespace before it, and the brackets stay.
 */
private suspend fun RunConfigDocumentEntity.deleteConfigEntry(node: SyntaxNode) {
  // Worked case for the last entry: in "[A, B]", B has no following comma, so the range starts at
  // the comma before it and ", B" is removed.
  val hasFollowingComma = node.siblings(true, true).any { it.type == JsonElementTypes.COMMA }
  val precedingCommaStart = if (hasFollowingComma) null
  else node.siblings(false, true).firstOrNull { it.type == JsonElementTypes.COMMA }?.startOffset
  val startOffset = precedingCommaStart ?: node.siblings(false, true)
    .takeWhile { it.type != JsonElementTypes.COMMA && it.type != JsonElementTypes.L_BRACKET }
    .lastOrNull()
    ?.startOffset ?: node.startOffset

  // This takes the first comma among the following siblings. For a middle entry, the range runs
  // from the first sibling after the previous comma up to and including the next comma.
  val endOffset = node.siblings(true, true)
    .dropWhile { it.type != JsonElementTypes.COMMA }
    .firstOrNull { it.type == JsonElementTypes.COMMA }
    ?.endOffset ?: node.endOffset

  // The deletion is applied under the same undo group key as the copy, and the document is saved
  // once the diff flow completes.
  service(UndoApi)?.api?.let { api ->
    api.applyDiff(deprecatedUid(currentUser()),
                  GlobalDiff.empty.copy(changedDocuments = mapOf(document.uid to
                                          VersionedOperation(document.timestamp, document.text.view().deleteOperation(startOffset.toInt(), endOffset.toInt())))),
                  GotoRunUndoGroupKey.toAttributes()).collect()
  }
  document.saveDocument()
}

@Composable
internal fun ElnoviaContext.dotsPopup(selectFirstItem: Boolean,
                                    actions: List<Action>, actionContextCollector: ActionContextCollector) {
  // Each action's presentation is computed against the collected action context and falls back to
  // its default. The shortcut is taken from the first trigger that maps to one, and it is shown
  // only when the presentation allows shortcuts.
  val menuItems = buildList<MenuItem> {
    actions.forEach { action ->
      val name = presentation(action, actionContextCollector.collectActionContext()) ?: action.defaultPresentation
      val shortcut = allTriggers(action).firstNotNullOfOrNull { trigger ->
        triggerToShortcut(trigger)
      }
      add(
        MenuItem.Action(name.name,
                        name.enabled,
                        shortcutText = shortcut.takeIf { name.shortcutAvailable },
                        callback = {
                          it.performAction(action)
                        })
      )
    }
  }
  // selectFirstItem is true only when the popup was opened through the context action built in
  // renderInnerBuildContextAction.
  Menu(menuItems, selectFirstItem = selectFirstItem)
}

@Composable
private fun ElnoviaContext.customButtonStyle(): ButtonStyle {
  // The bordered (outlined) button in the theme's own colors.
  return buttonStyle()
}

@Composable
fun ElnoviaContext.customButton(text: String, hintText: String?, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) {
  // On macOS a non-empty hint is passed into the button itself, and an empty hint counts as none.
  // On other systems the hint is shown as a tooltip around the button.
  if (isMacos(Os.local())) {
    Button(text = text, style = customButtonStyle(), enabled = enabled, onClick = onClick, hintText = hintText?.takeIf { it.isNotEmpty() })
  }
  else {
    withTooltip(hintText) {
      Button(text = text,
             style = customButtonStyle(),
             enabled = enabled,
             onClick = onClick)
    }
  }
}

/**
 * The row form of [customButton] that the run-anything command rows use: [hint] is the shortcut shown with the button,
 * and a [disabled] button is shown but greyed out. Draws in the row's own context, or in the root one when the row has
 * none.
 */
@Composable
internal fun RowScope.customButton(label: String, hint: String?, disabled: Boolean = false, action: HandlerScope.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).customButton(label, hint, enabled = !disabled, onClick = action)
}

/** The current value of [local] where this row is composed. */
@Composable
internal fun <T> RowScope.getCurrent(local: ProvidableCompositionLocal<T>): T = local.current

internal fun MutableList<ListItem<GotoRunItem>>.separator(matcher: GotoMatcher) {
  // Adds one separator row built through the same listItem path as the other rows.
  this += GotoRunItem.Separator().listItem(matcher)
}

fun ContributionScope.registerGotoActionIds() {
  // Reports the id of every GotoActionIds entry.
  reportedActions {
    GotoActionIds.values().map { it.id }
  }
}

internal fun smartModeHintAction(pluginScope: PluginScope, actionContext: ActionContext): GotoRunItem.ActionEntry? {
  // Returns null when no smart-mode toggle action is collected for this context.
  val action = collectActions(actionContext, FleetActionIds.ToggleSmartMode.id).firstOrNull()
               ?: return null
  val (_, presentation) = action
  // The hint is offered only while smart mode is not starting and can still be turned on.
  return if (smartModeState() != SmartModeState.STARTING && canSmartModeBeTurnedOn(smartModeState())) {
    // The wording depends on whether any document-based run configuration exists yet.
    val name = when (byEntityType(DocumentBasedRunConfigEntity::class).isEmpty()) {
      true -> "Enable Smart Mode to auto-detect run configurations"
      false -> "Enable Smart Mode to run all configurations"
    }
    // The enabler is created only when there is a current workspace, and is null otherwise.
    val enabler = currentWorkspace()?.let { ws -> EnableConfigurationsDetectionNotificationEnabler(pluginScope, ws.workspaceId) }
    GotoRunItem.ActionEntry(
      presentation.copy(name = name,
                        tags = presentation.tags + GOTO_RUN_SUGGESTION_ACTION_TAG),
      action.first,
      enabler)
  }
  else null
}

internal fun renderInnerBuildContextAction(
  popupShownState: StateCell<Boolean>,
  selectFirstItem: MutableState<Boolean>,
  action: ContextMenuAction,
) = buildAction(action.id, action.presentableName) {
  // The action is bound to every alias shortcut of the menu action.
  for (shortcut in action.aliases) {
    shortcut(shortcut)
  }
  callback {
    // selectFirstItem is set before the popup opens, so a menu opened by shortcut starts with its
    // first item selected.
    selectFirstItem.value = true
    popupShownState.update { true }
  }
}

@Composable
private fun ElnoviaContext.renderGoToRunItemItemIcon(config: GotoRunItem,
                                                   disabled: Boolean,
                                                   renderGoToRunItemContext: ElnoviaContext,
                                                   palette: Map<String, Color>) {
  // A run request is looked up only for Good items; the first request found for the configuration
  // supplies the status icon.
  val runRequestEntity: RunTaskRequestEntity? = if (config is GotoRunItem.Good) {
    lookup(RunTaskRequestEntity::runConfigEntity, config.entity).firstOrNull()
  }
  else null
  // A disabled item's icon is recoloured by mapping the "icon" palette entry to the dimmed text
  // colour, while other items keep the default palette.
  val iconPalette =
    if (disabled) {
      mapOf("icon" to renderGoToRunItemContext.theme[ThemeKeys.textDimmed])
    }
    else null
  gotoRunIcon(config, runRequestEntity, iconPalette)
}
