/*
 * Renders the debug tool view: a toolbar of session actions, a list of run nodes that have a debug
 * session, tree cells for debug values and variables, and a placeholder when nothing is being
 * debugged. renderDebugViewEntity chooses split orientation, ratio and storage key from where the
 * view is shown, restores the split through initDebugViewSplitState, and binds focus to the view
 * entity before handing layout to a closure. Selection of the processes list and state of the
 * threads tree live as attributes of the DebugViewEntity, read and written through dbCell, and
 * fall back to empty states once the entity no longer exists. Text attributes from the debug
 * protocol are mapped onto theme text styles and colors, with contrast alpha applied.
 * registerDebugView wires the view type, a worker over debug sessions and editor breakpoint
 * support into a contribution scope.
 */
package fleet.frontend.debug

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.debugSession
import fleet.common.debug.suspension
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusData
import fleet.compose.theme.contrast
import fleet.compose.theme.theme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ToolbarActionButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextSpec
import fleet.frontend.localPluginScope
import fleet.frontend.icons.icon
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.viewType
import fleet.frontend.run.api.runConfigFromUniqueContext
import fleet.frontend.run.api.runNodeFromUniqueContext
import fleet.frontend.ui.components.ShortcutHintPosition
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.EditorBreakpointSupportEntity
import fleet.frontend.ui.layout.defaultTabPlaceholder
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.launchOnEachEntity
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.navigation.common.api.ViewTypeId
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebugVariablePresentation
import fleet.protocol.debug.TextAttributes
import fleet.protocol.debug.TextColor
import fleet.protocol.debug.TextStyle
import fleet.util.UID
import fleet.util.openmap.Key

import kotlinx.collections.immutable.persistentHashSetOf

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.ThemeKey
import elnovia.model.editorScheme
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Height shared by the processes toolbar row and the no-suspension placeholder row, so both
 * headers line up.
 */
val DebugHeaderHeight: Dp = 40.dp
/**
 * The type parameter ties this id to DebugViewLocation, whose serializer registerDebugView passes
 * along with it.
 */
val debugViewTypeId = ViewTypeId<DebugViewLocation>("debug")

/**
 * Every button gets the same focus-data modifier, so each action finds the session and, when
 * available, the run config and root run node. A REPL session shows only Stop; otherwise Resume
 * and the three step actions are enabled only while suspended, and Pause only while running.
 */
@Composable
fun ElnoviaContext.debugActionButtons(session: DebugSessionEntity) {
  // exists is checked before reading attributes; a deleted session counts as neither suspended nor
  // a REPL, so it gets the full toolbar with Resume and stepping disabled.
  val isSessionSuspended = exists(session) && session.suspension != null
  val isRepl = exists(session) && session.isRepl

  // takeIfExists gives null for a deleted session, so rootRunNode and runTaskRequest become null
  // and the focus data then carries only the session.
  val rootRunNode = (takeIfExists(session) as? DebugSessionEntity)?.parent?.root
  val runTaskRequest = rootRunNode?.requestEntity()
  val content = Modifier.focusGroup().focusData {
    put(InternalDebugDataKeys.session, session)
    // The run config is exposed only when the request is not hidden, the same condition that keeps
    // Rerun enabled.
    runTaskRequest?.takeIf { !it.isHidden }?.let { request ->
      request.runConfigEntity?.let { put(runConfigFromUniqueContext, it) }
    }
    rootRunNode?.let { put(runNodeFromUniqueContext, it) }
  }
  if (isRepl) {
    ToolbarActionButton("Stop", DebugActionIds.Stop.id, IconKeys.stop, true, content)
  }
  else {

    ToolbarActionButton("Resume", DebugActionIds.Resume.id, IconKeys.resume, enabled = isSessionSuspended, content)
    Spacer(Modifier.width(8.dp))
    ToolbarActionButton("Pause", DebugActionIds.Pause.id, IconKeys.pause, enabled = !isSessionSuspended, content)
    Spacer(Modifier.width(8.dp))
    // `!= true` also enables Rerun when there is no request at all; it is disabled only when a
    // request exists and is hidden.
    ToolbarActionButton("Rerun", RunActionId.Rerun.id, IconKeys.restart, enabled = runTaskRequest?.isHidden != true, content)
    Spacer(Modifier.width(8.dp))
    ToolbarActionButton("Stop", DebugActionIds.Stop.id, IconKeys.stop, true, content)
    Spacer(Modifier.width(8.dp))
    ToolbarActionButton("Step Over", DebugActionIds.StepOver.id, IconKeys.stepOver, enabled = isSessionSuspended, content)
    Spacer(Modifier.width(8.dp))
    ToolbarActionButton("Step Into", DebugActionIds.StepInto.id, IconKeys.arrowDown, enabled = isSessionSuspended, content)
    Spacer(Modifier.width(8.dp))
    ToolbarActionButton("Step Out", DebugActionIds.StepOut.id, IconKeys.arrowUp, enabled = isSessionSuspended, content)
    Spacer(Modifier.width(8.dp))
    ToolbarActionButton("Go to Debugger Console", DebugActionIds.JumpToDebugConsole.id, IconKeys.terminal, true, content)
  }
}

/**
 * A caller-supplied presentation takes precedence over the entity's own, which lets a null entity
 * be rendered from that presentation alone.
 */
@Composable
fun ElnoviaContext.debugValueCellRenderer(
  treePath: TreePath,
  treeItemOpts: TreeItemOpts,
  entity: DebugEntity?,
  customValuePresentation: DebugValuePresentation? = null
) {
  // A non-null entity that no longer exists stops here, before any of its attributes are read.
  if (entity != null && !exists(entity)) return
  // An entity without a presentation of its own (a session, the root of the threads tree) renders nothing either.
  val valuePresentation = customValuePresentation ?: entity?.valuePresentation ?: return
  val pluginScope = localPluginScope.current
  TreeItemDecoration(
    path = treePath,
    opts = treeItemOpts,
    colors = DebugViewDebugValueCellRendererClosure,
    modifier = defaultTreeItemDecorationModifier(),
  ) { _, _, colors ->
    val icon = icon(valuePresentation.icon)
    // The icon and its 6 dp gap appear only when the presentation's icon key resolves to an icon.
    icon?.let {
      Icon(it)
      Spacer(Modifier.width(6.dp))
    }
    // Stack rows are semi-bold so they stand apart from the frames and values below them.
    val textStyle = (if (entity is DebugStackEntity) TextStyleKeys.defaultSemiBold else TextStyleKeys.default)
    // A null position or a negative offset marks the frame as having no file location; for example
    // offset -1 gives secondary text. This check wins over the children error color below.
    val isStackFrameOutOfFile = entity is DebugStackFrameEntity && (entity.position?.offset ?: -1L) < 0
    val textColor =
      if (isStackFrameOutOfFile) colors.secondaryText
      else if (entity?.childrenSyncState?.hasError == true) theme[ThemeKeys.backgroundError]
      else colors.text
    // requireNotNull throws when the presentation has no title, so every rendered presentation
    // must carry one.
    val valueTitle = requireNotNull(valuePresentation.title)
    // When loading children failed, the tooltip shows that error instead of the title.
    withTooltip(
      entity?.childrenSyncState?.error ?: valueTitle,
      content = DebugViewDebugValueCellRendererClosure2x1(entity, textColor, valuePresentation, treeItemOpts, textStyle, colors, valueTitle, pluginScope)
    )
  }
}

/**
 * Emits name, separator, type and value as separate texts in that order, skipping each one that is
 * null. All pass through the tree matcher so search hits are highlighted; only the type uses
 * secondary color with contrast alpha.
 */
@Composable
internal fun RowScope.renderSingleFragmentVariablePresentation(
  presentation: DebugVariablePresentation,
  treeItemOpts: TreeItemOpts,
  textStyle: ThemeKey<TextSpec>,
  foregroundColor: Color,
  colors: ItemCellColors,
) {

  presentation.name?.let {
    // The name is trimmed while the separator is drawn as given, so any spacing around the
    // separator comes from the presentation.
    val name = it.trim()
    UiText(
      buildStringWithMatcher(
        name,
        matcher = treeItemOpts.matcher,
        textStyle = textStyle,
        color = foregroundColor
      ),
      textStyleKey = textStyle
    )
  }
  presentation.separator?.let { separator ->
    UiText(
      buildStringWithMatcher(
        separator,
        matcher = treeItemOpts.matcher,
        textStyle = textStyle,
        color = foregroundColor
      ),
      textStyleKey = textStyle
    )
  }
  // The type is trimmed and wrapped in braces with a trailing space; for example " Int " becomes
  // "{Int} ".
  presentation.variableType?.let { type ->
    UiText(
      buildStringWithMatcher(
        "{" + type.trim() + "} ",
        matcher = treeItemOpts.matcher,
        textStyle = textStyle,
        color = colors.secondaryText.applyAlpha(contrast)
      ),
      textStyleKey = textStyle
    )
  }
  // The value is trimmed, then its lines are joined into one so a multi-line value keeps the row a
  // single line high.
  presentation.value?.let { value ->
    UiText(
      buildStringWithMatcher(
        value.trim().asSingleLine(),
        matcher = treeItemOpts.matcher,
        textStyle = textStyle,
        color = foregroundColor
      ),
      textStyleKey = textStyle
    )
  }
}

// Joins the lines of a multi-line value into one line
internal fun String.asSingleLine() = lineSequence()
  .filterNot(DebugViewAsSingleLineClosure)
  .joinToString(" ")

/**
 * With at least one shared workspace root the placeholder offers the run panel action; with none
 * it offers the Open trigger and asks for a folder.
 */
@Composable
fun ElnoviaContext.renderEmptyDebugView(iconKey: ThemeKey<String> = IconKeys.debugger, title: String = "Debug") {
  val hasOpenWorkspaces = SharedWorkspaceRootEntity.all().any()
  val message = if (hasOpenWorkspaces) "Create new or run existing configuration" else "Open a folder to create run configurations"
  defaultTabPlaceholder(iconKey, title, message) {
    if (hasOpenWorkspaces) {
      actionButton(FleetActionIds.ShowGotoRunPanel.id, "Run & Debug", shortcutHintPosition = ShortcutHintPosition.Inline)
    }
    else {
      actionButton(CommonTrigger.Open, shortcutHintPosition = ShortcutHintPosition.Inline)
    }
  }
}

/**
 * Shows the empty placeholder until some RunNodeEntity has a debug session; otherwise lays out the
 * split view with those run nodes.
 */
@Composable
internal fun ElnoviaContext.renderDebugViewEntity(debugViewEntity: DebugViewEntity, viewEntity: ViewEntity<*>) {

  // Recomputed on each composition from every RunNodeEntity, keeping the order byEntityType
  // returns.
  val processesWithDebugSession = byEntityType(RunNodeEntity::class).filter { it.debugSession != null }

  if (processesWithDebugSession.isEmpty()) {
    renderEmptyDebugView()
  }
  else {
    // inGoto selects a horizontal split with ratio 0.3 or a vertical one with 0.4, each under its
    // own key, so a ratio dragged in one orientation does not carry over to the other.
    val inGoto = memo(DebugViewRenderDebugViewEntityIsInBottomPanelClosure(viewEntity))
    val (stretchPolicy, split) = initDebugViewSplitState(
      debugViewEntity,
      key = if (inGoto) DebugSplitKeys.ThreadsToVariablesHorizontal else DebugSplitKeys.ThreadsToVariablesVertical,
      initialRatio = if (inGoto) 0.3f else 0.4f
    )
    val direction = if (inGoto) SplitDirection.HORIZONTAL else SplitDirection.VERTICAL

    val pluginScope = localPluginScope.current
    // remember without keys builds the FocusBinding once, so it keeps the pluginScope and
    // debugViewEntity captured on first composition.
    val content = remember {
      FocusBinding(
        selectedId = DebugViewRenderDebugViewEntityFocusBindingClosure1x1(debugViewEntity),
        onFocusChanged = DebugViewRenderDebugViewEntityFocusBindingClosure1x2(pluginScope, debugViewEntity),
      )
    }

    withModifier(Modifier.focusBinding(content), DebugViewRenderDebugViewEntityClosure(
      direction,
      stretchPolicy,
      split,
      debugViewEntity,
      inGoto,
      processesWithDebugSession,
      viewEntity))
  }
}

/**
 * Inside withEntities for this node, selects it as the process in the debug view first and then
 * its notebook in the debug console.
 */
suspend fun RunNodeEntity.selectInRunViews() {
  withEntities(this) {
    selectProcessInDebugView(this@selectInRunViews)
    selectNotebookInDebugConsole(this@selectInRunViews)
  }
}

/**
 * The split is stored durably on the view entity under "$key-$eid", so each view entity keeps its
 * own split per key; for a view with eid 42 the name is the key followed by "-42". The default
 * state comes from the ratio policy, which is also returned so the caller lays out with the same
 * policy.
 */
@Composable
internal fun ElnoviaContext.initDebugViewSplitState(debugViewEntity: Entity, key: Key<SplitState, in SharedInitialValuesDomain>, initialRatio: Float): Pair<StretchPolicy, StateCell<SplitState>> {
  val stretchPolicy = StretchPolicy.Ratio(initialRatio, 0.1f)
  val split = stateWithDurableInit(key, defaultValue = { SplitState.fromPolicy(stretchPolicy) }, builder = { default ->
    durableState(debugViewEntity, "$key-${debugViewEntity.eid}", DebugViewInitDebugViewSplitStateSplitStateClosure2x1(default))
  })
  return stretchPolicy to split
}

/**
 * Registers the view type with DebugViewLocation's serializer, starts a named worker that launches
 * the closure for each DebugSessionEntity, and creates an EditorBreakpointSupportEntity holding a
 * DebugEditorBreakpointSupport.
 */
fun ContributionScope.registerDebugView() {
  viewType(
    viewTypeId = debugViewTypeId,
    serializer = DebugViewLocation.serializer(),
    builder = DebugViewRegisterDebugViewClosure
  )

  worker("DebugSessionLayoutEntity for DebugSessionEntity") {
    DebugSessionEntity.launchOnEachEntity(DebugViewRegisterDebugViewClosure2x1())
  }
  EditorBreakpointSupportEntity.new {
    it[EditorBreakpointSupportEntity.EditorBreakpointSupportAttr] = DebugEditorBreakpointSupport()
  }
}

/**
 * A single header-height row, vertically centered, whose content is built for the given session.
 */
@Composable
internal fun ElnoviaContext.noSuspensionPlaceholder(debugSessionEntity: DebugSessionEntity) {
  Column {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier.height(DebugHeaderHeight),
      content = DebugViewNoSuspensionPlaceholderClosure1x1(debugSessionEntity)
    )
  }
}

/**
 * The weighted spacer pushes the session buttons to the right end; buttons appear only when the
 * selected run node has a debug session.
 */
@Composable
internal fun ElnoviaContext.ProcessesDebugViewToolbar(debugViewEntity: DebugViewEntity, modifier: Modifier = Modifier) {
  val centerVertically = Alignment.CenterVertically
  Row(modifier = modifier.height(DebugHeaderHeight), verticalAlignment = centerVertically) {
    //region Title
    UiText("Processes", modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), textStyleKey = TextStyleKeys.defaultSemiBold)
    Spacer(Modifier.weight(1f))
    //endregion
    debugViewEntity.selectedRunNode?.debugSession?.let {
      Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = centerVertically, content = DebugViewProcessesDebugViewToolbarClosure1x1x1(it))
    }
  }
}

/**
 * Bridges the list selection to the view entity attribute; once the entity is gone, reads return
 * an empty ListState and writes are ignored.
 */
@Composable
internal fun ElnoviaContext.processListState(debugViewEntity: DebugViewEntity) = dbCell(read = {
  if (exists(debugViewEntity)) debugViewEntity.processesListState
  else ListState(null, persistentHashSetOf())
}, write = { state ->
  if (exists(debugViewEntity)) set(debugViewEntity, DebugViewEntity.ProcessesListStateAttr, state)
})

/**
 * Same bridge as processListState, for the threads tree: an empty TreeState is read and writes are
 * ignored once the entity is gone.
 */
@Composable
internal fun ElnoviaContext.threadsTreeState(debugViewEntity: DebugViewEntity) = dbCell(read = {
  if (exists(debugViewEntity)) debugViewEntity.threadsTreeState
  else TreeState(null, persistentHashSetOf())
}, write = { state ->
  if (exists(debugViewEntity)) set(debugViewEntity, DebugViewEntity.ThreadsTreeStateAttr, state)
})

/**
 * Selection is bound to listState with selectionHasFocus set; the item factory receives the plugin
 * scope, and a scrollbar is always shown.
 */
@Composable
internal fun ElnoviaContext.ProcessesDebugView(processesWithDebugSession: List<RunNodeEntity>, listState: StateCell<ListState>, modifier: Modifier = Modifier) {
  val scope = localPluginScope.current

  withModifier(modifier) {
    listView(
      listModel(
        items = processesWithDebugSession,
        selection = listState,
        options = ListViewOptions(selectionHasFocus = true),
        itemFactory = DebugViewProcessesDebugViewProcessesListModelClosure1x1(scope),
        renderer = DebugViewProcessesDebugViewProcessesListModelClosure1x2,
      ),
      showScrollbar = true
    )
  }
}

/**
 * Empty text gives null, so callers can skip the row; otherwise each call builds a non-expandable
 * item with two fresh random UIDs, so two items with the same text never share ids.
 */
fun uiTextItem(text: String = ""): TreeItem<Any>? = if (text.isEmpty()) null else {
  TreeItem(
    UID.random(),
    UID.random(),
    expandable = false,
    content = DebugViewUiTextItemClosure(text)
  )
}

/**
 * Predefined attributes map to editor scheme keys, with Enum using the static-field key. Custom
 * attributes map Italic to italic, Bold to semi-bold and any other style to default; color is
 * Secondary, Error background or primary text, always with contrast alpha. Any other variant falls
 * back to the scheme's plain text.
 */
@Composable
internal fun ElnoviaContext.getElnoviaTextSpecAndColor(textAttributes: TextAttributes): Pair<ThemeKey<TextSpec>, Color> =
  when (textAttributes) {
    TextAttributes.Default -> getElnoviaStyleAndColor(editorScheme.text)
    TextAttributes.String -> getElnoviaStyleAndColor(editorScheme.string)
    TextAttributes.Number -> getElnoviaStyleAndColor(editorScheme.number)
    TextAttributes.Boolean -> getElnoviaStyleAndColor(editorScheme.boolean)
    TextAttributes.Enum -> getElnoviaStyleAndColor(editorScheme.staticField)
    TextAttributes.Keyword -> getElnoviaStyleAndColor(editorScheme.keyword)
    TextAttributes.Comment -> getElnoviaStyleAndColor(editorScheme.comment)
    is TextAttributes.Custom -> {
      val spec = when (textAttributes.style) {
        TextStyle.Italic -> TextStyleKeys.defaultItalic
        TextStyle.Bold -> TextStyleKeys.defaultSemiBold
        else -> TextStyleKeys.default
      }
      val color = when (textAttributes.color) {
        TextColor.Secondary -> theme[ThemeKeys.textSecondary]
        TextColor.Error -> theme[ThemeKeys.backgroundError]
        else -> theme[ThemeKeys.textPrimary]
      }.applyAlpha(contrast)
      spec to color
    }
    else -> getElnoviaStyleAndColor(editorScheme.text)
  }

/**
 * Italic is checked before bold, so a modifier marked both italic and bold yields italic only;
 * bold and semiBold both give semi-bold. A missing foreground falls back to primary text, and
 * contrast alpha is applied either way.
 */
@Composable
private fun ElnoviaContext.getElnoviaStyleAndColor(textAttrsKey: TextAttributesKey): Pair<ThemeKey<TextSpec>, Color> {
  val textAttrs = theme.textAttrs(textAttrsKey)
  val fontModifier = textAttrs.fontModifier
  return when {
    fontModifier == null -> TextStyleKeys.default
    fontModifier.italic -> TextStyleKeys.defaultItalic
    fontModifier.bold -> TextStyleKeys.defaultSemiBold
    fontModifier.semiBold -> TextStyleKeys.defaultSemiBold
    else -> TextStyleKeys.default
  } to (textAttrs.foregroundColor ?: theme[ThemeKeys.textPrimary]).applyAlpha(contrast)
}
