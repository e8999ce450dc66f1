package fleet.frontend.ui.gotoPanel

import andel.text.substring
import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.actions.SHOW_GOTO_PROVIDER_ACTION_TAG
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.dialogs
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionTag
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.FocusDataKey
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.ui.core.holdKeys

@Generate
@SingleAreaDialog("goto")
interface GotoPanel : LegacyDialogEntity {
    var actionContext: ActionContext?
    fun activeScope(): GotoProviderFactory<*> = scopes.last()
    @Retain
    var scopes: List<GotoProviderFactory<*>>
    @Retain
    var currentQuery: String?
    fun baseScope(): GotoProviderFactory<*> = scopes.first()
    @Retain
    var currentQueryInHistoryMap: Map<String, String>?
    @Visual
    var viewState: GotoPanelViewState

    companion object : Attributes<GotoPanel>() {
        /** The attribute behind [GotoPanel.actionContext], for writes that name it: `set(panel, actionContextAttr, context)`. */
        val actionContextAttr: Optional<ActionContext> by lazy {
            optionalOf(Attribute<ActionContext?>(checkNotNull(LegacySchemas.findAttribute(null, GotoPanel::actionContext)) {
                "GotoPanel.actionContext has no attribute"
            }))
        }
    }
}

/**
 * The dialog key of the goto panel, named like its dialog area ("goto"): shownDialogs with it lists the dialog entities
 * that hold a goto panel under this key (the panel that asyncPerformGotoPanelAction opens is a legacy dialog of its
 * own, found in the window layout's dialogs).
 */
val gotoPanelDialogKey: DialogKey<GotoPanel> = DialogKey("goto")

/** The one view state of the goto panel: preview layout and query history, kept across panels. */
fun ChangeScope.getOrCreateGotoPanelViewState(): GotoPanelViewState =
  GotoPanelViewState.singleOrNull() ?: new(GotoPanelViewState) {
    it[GotoPanelViewState.IsPreviewHiddenAttr] = false
    it[GotoPanelViewState.IsPreviewHorizontalAttr] = false
    it[GotoPanelViewState.SplitRatioVerticalAttr] = 0.5f
    it[GotoPanelViewState.SplitRatioHorizontalAttr] = 0.5f
  }

/**
 * Opens the goto panel over the window of [actionContext] (else the last focused one) with the
 * providers of [providerIds], the first being the base scope; a goto panel already open there is
 * closed first, and its query is carried over (an open switcher asked for again moves its choice instead). Returns when
 * the panel is shown.
 */
suspend fun asyncPerformGotoPanelAction(
  providerIds: List<GotoProviderFactory.ID>,
  pluginScope: PluginScope,
  actionContext: ActionContext,
  customCodeProvider: (ActionContext) -> ActionContext = { it },
) {
  val transformedActionContext = customCodeProvider(actionContext)
  pluginScope.changeAsync {
    val scopes = providerIds.mapNotNull { it.factory }
    if (scopes.isEmpty()) return@changeAsync
    val window = actionContext[FleetDataKeys.window] ?: lastFocusedWindow()
    val windowLayout = window.layout()
    val existing = windowLayout.dialogs.filterIsInstance<GotoPanel>()
    // a provider that takes the selection (useSelectionForInitialQuery) starts from the focused editor's selected text
    val selectedText = getEditorEntity(actionContext)?.takeIf { scopes.last().useSelectionForInitialQuery }?.let { editor ->
      editor.multiCaret.primaryCaret.takeIf { it.hasSelection() }?.let { editor.document.text.substring(it.selection) }
    }
    val existingQuery = selectedText ?: existing.firstNotNullOfOrNull { it.currentQuery } ?: ""
    // the switcher asked for again while it is open (a Tab with Ctrl held that came before its list took the keys) moves
    // its choice a row, as the switcher's own Tab does, instead of opening it anew: goToPanel makes the move
    existing.singleOrNull()?.takeIf { it.scopes == scopes && scopes.singleOrNull()?.trigger == FleetActionIds.ShowSwitcher.id }?.let { panel ->
      val context = panel.actionContext ?: ActionContext()
      panel.actionContext = context.put(switcherMoves, (context[switcherMoves] ?: 0) + if (transformedActionContext[backward] == true) -1 else 1)
      return@changeAsync
    }
    existing.forEach { closeDialog(it) }
    val panel = new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(transformedActionContext, existingQuery, scopes, this))
    showDialog(windowLayout, panel)
  }.await()
}

fun performGotoPanelAction(
  providerIds: List<GotoProviderFactory.ID>,
  pluginScope: PluginScope,
  actionContext: ActionContext,
  customCodeProvider: (ActionContext) -> ActionContext = { it },
): Job = pluginScope.launch {
  asyncPerformGotoPanelAction(providerIds, pluginScope, actionContext, customCodeProvider)
}

/** [performGotoPanelAction] in the scope of the frontend plugin. */
fun performGotoPanelAction(
  providerIds: List<GotoProviderFactory.ID>,
  actionContext: ActionContext,
  customCodeProvider: (ActionContext) -> ActionContext = { it },
): Job = performGotoPanelAction(providerIds, findPluginScope(FrontendPlugin), actionContext, customCodeProvider)

/** An action that opens the goto panel with the providers of [providerIds]. */
fun showGotoProviderAction(
  actionId: ActionId,
  title: String,
  providerIds: List<GotoProviderFactory.ID>,
  trigger: CommonTrigger? = null,
  dataKeys: Set<FocusDataKey<*, *>> = emptySet(),
  icon: ThemeKey<String>? = null,
  aliases: List<String>? = null,
  tags: List<ActionTag> = emptyList(),
  optionalDataKeys: Set<FocusDataKey<*, *>>? = null,
  customCodeProvider: (ActionContext) -> ActionContext = { it },
  query: String? = null,
): Action = buildAction(actionId, title) {
  trigger?.let { shortcut(it) }
  dataKeys.forEach { required(it) }
  optionalDataKeys?.forEach { optional(it) }
  defaultIcon = icon
  aliases?.let { nameAliases(*it.toTypedArray()) }
  tags(*(tags + SHOW_GOTO_PROVIDER_ACTION_TAG).toTypedArray())
  callback {
    // the keys typed right after the chord wait for the panel to take the focus (goToPanel gives them to it)
    holdKeys()
    performGotoPanelAction(providerIds, __internalActionContext, customCodeProvider)
  }
}
