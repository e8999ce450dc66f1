/*
 * Picks a plugin's display author: organization name, else first developer, else a placeholder.
 */
package fleet.settings.plugin.marketplace

val GraphQlPluginDto.author: String
  get() = organization?.name ?: developers?.firstOrNull() ?: "[Unknown author]"
