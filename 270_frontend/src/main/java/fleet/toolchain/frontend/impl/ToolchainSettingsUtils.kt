/*
 * Adds and removes toolchain entries in host settings, and reads and writes the active toolchain
 * selection kept as project or root metadata. Adding turns a file address into a settings value
 * through the descriptor's transformer and warns instead of adding a duplicate. After appending,
 * it waits up to ten seconds for the matching provider to publish new toolchains and returns the
 * first new one. Selections are stored as JSON, and the option list is reduced to one toolchain
 * per file address and group. Display presenters get default values first, then pass through the
 * descriptor's optional callback.
 */
package fleet.toolchain.frontend.impl

import fleet.api.FileAddress
import fleet.common.fs.collapseUserHome
import fleet.common.fs.trimFileAddress
import fleet.common.project.lookupMeta
import fleet.common.project.lookupProjectRootMetaEntity
import fleet.common.project.overrideMeta
import fleet.common.project.overrideProjectMeta
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsKey
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.frontend.settings.appendInHostSettings
import fleet.frontend.settings.removeInHostSettings
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.getHostId
import fleet.toolchain.common.impl.getProvidedToolchains
import fleet.toolchain.common.impl.getToolchainProviderId
import fleet.toolchain.common.impl.isFromSettings
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.getGroup
import fleet.toolchain.protocol.toJsonElement
import fleet.toolchain.protocol.toToolchainDescription
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Returns null when there is no transformer, the address does not transform, the value is already
 * set, no matching provider existed beforehand, or nothing new appears in time.
 */
internal suspend fun ToolchainSettingsDescriptorEntity.addToolchainDescription(fileAddress: FileAddress, binding: ActiveToolchainBindEntity): ToolchainDescription? {
  val transformer = transformer ?: return null
  val settingsVal = transformer.transform(fileAddress) ?: return null

  val currentSettingsValues = querySettingsKey(transformer.settingsKey)
  if (settingsVal in currentSettingsValues) {
    change {
      createSimpleNotificationWithText(commonCategory, "Duplicate $longName detected",
                                       NotificationIcon.warning, "$longName at the path '${collapseUserHome(fileAddress)}' already exists.")
    }
    return null
  }

  // Snapshots the provider's toolchains before the append, so the later difference isolates what
  // the append produced.
  val existing = getProvidedToolchains(binding.boundEntity, binding.rule.kind).firstOrNull {
    it.providerId == transformer.settingsKey.getToolchainProviderId()
  }

  val oldToolchains = existing?.toolchains

  @Suppress("UNCHECKED_CAST")
  (transformer.settingsKey as SettingsKey<List<Any>>).appendInHostSettings(fileAddress.hostId, settingsVal)

  // Settings are already updated at this point, but without a prior provider entry there is
  // nothing to compare against.
  oldToolchains ?: return null
  // On timeout, execution continues and the difference may be empty, which yields null.
  withTimeoutOrNull(10000L) {
    waitFor(ToolchainSettingsUtilsAddToolchainDescriptionClosure2x1x2x1(existing, oldToolchains))
  }
  // Example: old [A, B] and current [A, B, C] give [C], so C is returned.
  val newToolchains = existing.toolchains - oldToolchains
  return newToolchains.firstOrNull()
}

/**
 * Removes every entry in that host's settings list equal to the transformed address, and does
 * nothing if the value cannot be derived.
 */
internal suspend fun removeToolchainDescription(descriptor: ToolchainSettingsDescriptorEntity, toolchain: ToolchainDescription) {
  val toolchainDescription = toolchain
  val transformer = descriptor.transformer ?: return
  val settingVal = transformer.transform(toolchainDescription.fileAddress) ?: return
  @Suppress("UNCHECKED_CAST")
  (transformer.settingsKey as SettingsKey<List<Any>>).removeInHostSettings(toolchainDescription.fileAddress.hostId) { it == settingVal }
}

internal val ActiveToolchainBindEntity.currentSelection: ToolchainSelection
  get() {
    val metaEntity = when (val entity = boundEntity) {
      is HostOrRoot.Host -> lookupProjectRootMetaEntity(entity.getHostId(), key.key)
      is HostOrRoot.Root -> entity.root.lookupMeta(key.key)
    }

    // Parse failures are swallowed, so malformed metadata becomes a null selection rather than an
    // exception.
    val baseSelection = runCatching { metaEntity?.baseValue?.toToolchainDescription() }.getOrNull()
    val overriddenSelection = runCatching { metaEntity?.overriddenValue?.toToolchainDescription() }.getOrNull()
    return ToolchainSelection(baseSelection, overriddenSelection)
  }

internal val ActiveToolchainBindEntity.distinctOptions: List<ToolchainDescription>
  get() = getProvidedToolchains(boundEntity, rule.kind)
    .sortedBy { it.providerId.name }
    .flatMap { provided -> provided.toolchains }
    .let { toolchains ->
      val chosenSelection = currentSelection.effective
      // Sorting on a Boolean descending puts settings-derived toolchains first, so the later
      // distinctBy keeps them over others with the same address and group.
      toolchains.sortedByDescending {
        it.properties.isFromSettings
      }.filter { toolchain ->
        val duplicateFromSettings =
          (toolchain.fileAddress == chosenSelection?.fileAddress
           && toolchain.properties.getGroup() == chosenSelection.properties.getGroup()
           && toolchain != chosenSelection)
        // Drops toolchains that share the effective selection's address and group but differ from
        // it, so the selected one is the entry that survives.
        !duplicateFromSettings
      }
    }
    .distinctBy {
      // The first occurrence of each pair wins, so the order above decides which toolchain is
      // kept.
      it.fileAddress to it.properties.getGroup()
    }

/**
 * A null description is written as a null value, and a root configurator is passed only when the
 * rule has exactly one.
 */
internal suspend fun ActiveToolchainBindEntity.changeSelection(toolchainDescription: ToolchainDescription?) {
  when (val entity = boundEntity) {
    is HostOrRoot.Host -> overrideProjectMeta(entity.getHostId(), key.key, toolchainDescription?.toJsonElement())
    is HostOrRoot.Root -> entity.root.overrideMeta(key.key, toolchainDescription?.toJsonElement(), rule.configurators.singleOrNull())
  }
}

internal fun ToolchainSettingsDescriptorEntity.present(description: ToolchainDescription): ToolchainDescriptorBuilder.Presenter {
  return object : ToolchainDescriptorBuilder.Presenter {
    override var title = description.name
    override var path = trimFileAddress(description.fileAddress, isFile = true)
    /**
     * Stays null until the status bar title is assigned, so reads fall back to the current title,
     * even after the title changes.
     */
    private var configuredStatusBarTitle: String? = null
    override var statusBarTitle: String
      get() = configuredStatusBarTitle ?: title
      set(value) {
        configuredStatusBarTitle = value
      }
  }.apply {
    // Runs after the defaults are set, so the descriptor's callback can replace title, path or
    // status bar title.
    presenter?.invoke(this, description)
  }
}
