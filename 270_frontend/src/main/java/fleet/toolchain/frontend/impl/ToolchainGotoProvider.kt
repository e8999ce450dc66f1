/*
 * Lets the user choose a toolchain for one active toolchain binding from a goto panel.
 * `relatedToolchainBindings` finds the binding rules for a document's media type. It keeps the
 * active bindings tied to the document's host or to a project root, with the deepest roots first.
 * The companion's `createProvider` takes a binding from the action context, or derives one from
 * the last visible editor's document through several fallbacks. It then looks up the settings
 * descriptor by the binding's key and builds the provider. Search emits a reactive, grouped list,
 * and confirming an entry changes the binding's selection inside a saga on the plugin scope.
 */
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.common.currentWorkspace
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.mediaType
import fleet.common.fs.findProjectRoots
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ToolchainBindRuleEntity
import fleet.toolchain.common.impl.getHostId
import fleet.util.logging.KLoggers
import elnovia.model.UniqueDataKey
import java.util.Comparator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.entity
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.getLastEditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.toolchain.common.impl.isFromSettings
import fleet.toolchain.protocol.group
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.text.Link

internal val logger by lazy { KLoggers.logger { } }
/**
 * Key under which an `ActiveToolchainBindEntity` can be supplied through a data context.
 */
val GotoToolchainBindingDataKey = UniqueDataKey<ActiveToolchainBindEntity>("toolchain/goto-active-binding")

/**
 * Returns null rather than an empty list when the document has no media type or no binding
 * matches. Root-bound bindings sort by path depth, deepest first. For example, roots `/a/b` (2
 * components) and `/a` (1 component) order as `/a/b`, then `/a`. Host-bound bindings have a null
 * depth and land after all root-bound ones. Ties are broken by key.
 */
fun DocumentEntity.relatedToolchainBindings(): List<ActiveToolchainBindEntity>? {
  // Computed once, outside the per-rule loop, because every host-bound candidate is compared
  // against it.
  val hostOnDocument = documentOrWorkspaceHost()

  return mediaType?.let { mt ->
    entities(ToolchainBindRuleEntity.MediaTypes, mt)
      .flatMap { rule ->
        val roots = findProjectRoots(this, *rule.configurators.toTypedArray()).toList()

        entities(ActiveToolchainBindEntity.Rule, rule).filter { activateToolchainRuleEntity ->
          when (val bound = activateToolchainRuleEntity.boundEntity) {
            is HostOrRoot.Host -> bound.getHostId() == hostOnDocument
            is HostOrRoot.Root -> bound.root in roots
          }
        }
      }.sortedWith(Comparator.nullsLast(compareByDescending<ActiveToolchainBindEntity> { (it.boundEntity as? HostOrRoot.Root)?.root?.fileAddress?.path?.components?.size })
                     .thenBy { it.key.key })
      .takeIf { it.isNotEmpty() }
  }
}


/**
 * Host of the document's file, falling back to the host of the current workspace.
 */
internal fun DocumentEntity.documentOrWorkspaceHost(): HostId? {
  // The host of the document's own file wins over the workspace host.
  documentFileEntity?.fileAddress?.hostId?.let { return it }
  currentWorkspace()?.workspaceHostId?.let { return it }
  return null
}

/**
 * Holds one binding, its settings descriptor and the plugin scope. Every mutation (selection
 * change, add, remove, edit) runs as a saga on that scope.
 */
internal class ToolchainGotoProvider(
    internal val binding: ActiveToolchainBindEntity,
    internal val descriptor: ToolchainSettingsDescriptorEntity,
    internal val pluginScope: PluginScope,
) : GotoProviderWithSeparatedGroups<ToolchainItem>() {

  /**
   * `search` returns a flow that re-emits whenever the queried entities change, so the list
   * follows the database.
   */
  override val reactive: Boolean = true

  override fun emptyText(): String = "No suitable toolchain found"

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithSeparatedGroupsResult<ToolchainItem>> {
    return query {
      // The add entry exists only when the descriptor has add-button text. It always comes first,
      // before the binding's distinct options.
      val entries: List<ToolchainItem> = listOfNotNull(
        ToolchainItem.AddToolchain.takeIf { descriptor.addButtonText != null },
      ) + binding.getDistinctOptions().map { toolchain ->
        ToolchainItem.SingleEntry(toolchain)
      }
      // The add entry and ungrouped toolchains share the null key, and null sorts before any name.
      // Keys `b`, `a` and null therefore become the lists `[null, a, b]`, each shown as a separate
      // group.
      entries.groupBy { (it as? ToolchainItem.SingleEntry)?.toolchain?.properties?.group }.entries.sortedBy { it.key }.map { it.value }
    }.matchesFlow().mapLatest(ToolchainGotoProviderSearchClosure3(queryText))
  }

  override fun itemName(item: ToolchainItem): String = when (item) {
    // Safe to require here only because `search` adds `AddToolchain` solely when `addButtonText`
    // is non-null.
    ToolchainItem.AddToolchain -> requireNotNull(descriptor.addButtonText)
    is ToolchainItem.SingleEntry -> descriptor.present(item.toolchain).title
  }

  override fun tailText(item: ToolchainItem): String? = when (item) {
    is ToolchainItem.AddToolchain -> null
    is ToolchainItem.SingleEntry -> descriptor.present(item.toolchain).path
  }

  override fun tailTooltip(item: ToolchainItem): String? = when (item) {
    is ToolchainItem.AddToolchain -> null
    is ToolchainItem.SingleEntry -> item.toolchain.fileAddress.path.joinToString()
  }

  /**
   * Only toolchain entries have a group title; the add entry never does.
   */
  override fun groupTitle(item: ToolchainItem): String? {
    return when {
      item is ToolchainItem.SingleEntry -> item.toolchain.properties.group
      else -> null
    }
  }

  override val indentItemsWithoutIcons: Boolean get() = true

  @OptOutFromScopes
  @Composable
  override fun ElnoviaContext.headerSuffixContent(result: GotoProviderWithSeparatedGroupsResult<ToolchainItem>?) =
    withTooltip("Reset to auto-detected") {
      Button(
        icon = IconKeys.undo,
        style = ghostButtonStyle(),
        onClick = ToolchainGotoProviderHeaderSuffixContentClosure1x1(this@ToolchainGotoProvider),
      )
    }

  @Composable
  override fun renderSuffixButton(elnoviaContext: ElnoviaContext, item: ToolchainItem) {
    // Without a descriptor transformer, no item gets any suffix control.
    val suffixTransformer = descriptor.transformer ?: return
    with(elnoviaContext) {
      when (item) {
        ToolchainItem.AddToolchain -> {
          // The link's saga runs over both the binding and the descriptor, and receives the
          // transformer found above.
          Link("Edit in settings.json") {
            pluginScope.saga(binding, descriptor, body = ToolchainGotoProviderRenderSuffixButtonClosure1x1x1(this@ToolchainGotoProvider, this, suffixTransformer))
          }
        }
        is ToolchainItem.SingleEntry -> {
          val props = item.toolchain.properties
          // only ungrouped entries coming from settings can be removed
          if (props.group == null && props.isFromSettings) {
            Button(
              modifier = Modifier.tooltip("Remove from list"),
              icon = IconKeys.close,
              style = ghostButtonStyle(),
              onClick = { pluginScope.saga(descriptor, body = ToolchainGotoProviderRenderSuffixButtonClosure1x2x1(this@ToolchainGotoProvider, item)) },
            )
          }
        }
      }
    }
  }

  override fun itemIcon(item: ToolchainItem): ThemeKey<String>? {
    // Only the entry equal to the binding's current effective selection gets the checkmark.
    return IconKeys.checkmark.takeIf { item.isCurrentlySelected() }
  }

  override fun ToolchainItem.isCurrentlySelected(): Boolean {
    // The add entry is never considered selected.
    val singleEntry = this as? ToolchainItem.SingleEntry ?: return false
    val currentSelection = binding.getCurrentSelection()
    return singleEntry.toolchain == currentSelection.effective
  }

  /**
   * Choosing a toolchain starts a saga that changes the binding's selection and returns true. The
   * add entry delegates to `addSdk` and returns false.
   */
  override fun onConfirm(actionContext: ActionContext, confirmedItem: ToolchainItem): Boolean {
    return when (confirmedItem) {
      ToolchainItem.AddToolchain -> {
        addSdk(actionContext)
        false
      }
      is ToolchainItem.SingleEntry -> {
        pluginScope.saga(binding) { binding.changeSelection(confirmedItem.toolchain) }
        true
      }
    }
  }

  private fun addSdk(actionContext: ActionContext) {
    pluginScope.saga(binding, descriptor, body = ToolchainGotoProviderAddSdkClosure(actionContext, this))
  }

  /**
   * Factory that the goto panel uses to build a provider when the trigger below fires. It is
   * identified by `ID`.
   */
  companion object : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<ToolchainItem>> {
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("go-to-toolchain-chooser")

    override val trigger: Trigger
      get() = FleetActionIds.ShowGotoToolchainPanel.id

    override val name: String
      get() = "Toolchains"

    override val plaqueText: String?
      get() = null

    /**
     * The initial query text is not taken from the current selection.
     */
    override val useSelectionForInitialQuery: Boolean
      get() = false

    @Composable
    override fun ElnoviaContext.createProvider(
      actionContext: ActionContext,
    ): GotoProvider<GotoProviderWithSeparatedGroupsResult<ToolchainItem>> {

      // without an explicit binding, derive one from the document of the last visible editor
      val selectedBinding = actionContext[gotoToolchainBindingDataKey] ?: run {
        // Falls back, when no last editor entity is found, to the editor inside the last shown
        // editor-layout view.
        val lastEditorEntity = getLastEditorEntity(actionContext)
        val fallbackTo = lastEditorEntity ?: (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.editor
        // A hidden editor yields no document, so every fallback below is skipped and the final
        // `error` is thrown.
        val document = fallbackTo?.takeIf { it.visible }?.document
        // Fallback order: rule-matched bindings first, then a binding from the document's project
        // roots, then any binding on the document's or workspace's host.
        val bindings: Collection<ActiveToolchainBindEntity>? = document?.let { it.relatedToolchainBindings() } ?: run {
          document?.let {
            logger.warn { "Missing toolchain binding for ${document.mediaType} document $document. Trying first project root toolchain." }
            // `take(1)` keeps only the first binding found across the roots. An empty result
            // becomes null so the host fallback still runs.
            findProjectRoots(document)
              .flatMap(ToolchainGotoProviderCompanionCreateProviderSelectedBindingClosure1x1x1x2)
              .take(1)
              .toList()
              .ifEmpty { null }
          } ?: document?.let {
            it.documentOrWorkspaceHost()?.let { host ->
              logger.warn { "Missing toolchain binding for document $document. Trying first host toolchain." }
              // An empty host list becomes null, which makes the final `firstOrNull` reach the
              // `error` call.
              ActiveToolchainBindEntity.byHost(host).ifEmpty { null }
            }
          }
        }
        // Of several matches, only the first is used, which for `relatedToolchainBindings` means
        // the deepest root.
        bindings?.firstOrNull() ?: error("Cannot show any suitable toolchain selector.")
      }

      // The descriptor shares its key with the binding. If it is missing, `requireNotNull` throws
      // `IllegalArgumentException` with this message.
      val descriptor = requireNotNull(entity(ToolchainSettingsDescriptorEntity.Key, selectedBinding.key)) {
        "Missing toolchain settings descriptor for ${selectedBinding.key}"
      } as ToolchainSettingsDescriptorEntity

      // The plugin scope is read from the composition, so the provider's sagas run in the calling
      // plugin's scope.
      return ToolchainGotoProvider(selectedBinding, descriptor, LocalPluginScope.current)
    }
  }
}
