package fleet.settings.plugin

/**
 * The commands of [commands] with [remove] appended, keeping only the last command per plugin.
 */
internal fun addCommandsAndSimplify(commands: PluginsConfigCommands, remove: PluginsConfigCommands): PluginsConfigCommands =
  commands.addCommandsAndSimplify(remove)
