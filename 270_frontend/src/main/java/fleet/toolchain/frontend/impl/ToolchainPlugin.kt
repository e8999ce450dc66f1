/*
 * Adds toolchain selection to the editor UI: a goto panel provider, an action that opens it, and a
 * status bar entry. The action's presentation and the status bar entry both take the first
 * toolchain binding related to the current editor's document. They then look up the settings
 * descriptor entity stored under that binding's key. With no binding, the action is hidden and the
 * status bar entry is null.
 */
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.frontend.actions.actions
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.statusBarExtension
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.api.get
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.getHostId
import fleet.toolchain.frontend.api.toolchainNotificationCategory
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.FleetActionIds

private val openToolchainActionId: ActionId = ActionId("select-toolchain")

class ToolchainPlugin : Plugin<Unit> {

  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Companion

  // The editor comes from the context, or else from the last shown editor view. It counts only
  // while visible, so a hidden editor hides the action.
  private val goToToolchainAction: Action = showGotoProviderAction(
    id = FleetActionIds.ShowGotoToolchainPanel.id,
    text = "Select Toolchain\u2026",
    providerIds = listOf(ToolchainGotoProvider.ID),
    presentation = { ctx, default ->
      val lastEditorEntity = ctx.lastEditorEntity
                             ?: (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.editor
      val document = lastEditorEntity?.takeIf { it.visible }?.document
      val binding = document?.relatedToolchainBindings()?.firstOrNull()
      if (binding != null) {
        // A missing descriptor falls back to the generic name, giving "Select Toolchain…"; a
        // descriptor whose longName is "Python" gives "Select Python…".
        val description = (entity(ToolchainSettingsDescriptorEntity.Key, binding.key) as ToolchainSettingsDescriptorEntity?)
                            ?.longName ?: "Toolchain"
        default.copy(
          text = "Select $description\u2026",
          visible = true
        )
      }
      else {
        // The private copy extension below turns visible = false into a null presentation.
        default.copy(visible = false)
      }
    }
  )

  override fun ContributionScope.load(pluginScope: PluginScope) {
    notificationCategory(toolchainNotificationCategory)
    sharedNotificationReporters()

    gotoProviderFactory(ToolchainGotoProvider.ID, ToolchainGotoProvider)
    actions(goToToolchainAction)
    // The extension is keyed by the same action id as the goto action.
    statusBarExtension(FleetActionIds.ShowGotoToolchainPanel.id) { editor: EditorEntity? ->
      val selectedBinding = editor?.document?.relatedToolchainBindings()?.firstOrNull()
      // The result is null when there is no binding or no descriptor entity under its key, so the
      // lambda then returns null.
      val settingsBuilder = selectedBinding?.let {
        entity(ToolchainSettingsDescriptorEntity.Key, it.key) as ToolchainSettingsDescriptorEntity?
      }
      // The !! holds because builder is non-null only when selectedBinding was. A resolved
      // description shows its presented status bar title; otherwise the entry reads "Select
      // <longName>".
      settingsBuilder?.let { builder ->
        getToolchainDescription(selectedBinding!!.boundEntity, selectedBinding.key)
          ?.let { builder.present(it).statusBarTitle }
        ?: "Select ${builder.longName}"
      }
    }
  }

  // A host is queried by its host id and a root by its root; any other subtype gives null.
  private fun getToolchainDescription(entity: HostOrRoot, key: ToolchainKey): ToolchainDescription? {
    return when (entity) {
      is HostOrRoot.Host -> get(key, getHostId(entity))
      is HostOrRoot.Root -> get(key, entity.root)
      else -> null
    }
  }
}

/**
 * The presentation with the shown [text] in place of the name; a presentation that is not [visible] is none (null), which
 * hides the action.
 */
private fun ActionPresentation.copy(text: String = name, visible: Boolean = true): ActionPresentation? =
  if (visible) copy(name = text) else null
