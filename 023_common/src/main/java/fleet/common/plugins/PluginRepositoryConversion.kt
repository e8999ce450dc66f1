package fleet.common.plugins

import fleet.bundles.PluginRepository

/** [descriptor] as a repository, called with the descriptor as argument; null when it cannot be read. */
internal suspend fun toPluginRepository(descriptor: PluginRepositoryDescriptor, defaultRepository: PluginRepository): PluginRepository? =
  descriptor.toPluginRepository(defaultRepository)
