package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.EntityTypeRegistry
import com.jetbrains.rhizomedb.ChangeScope

/**
 * A feature. When the program loads it, [load] runs inside one change: the entities it makes there are its
 * contributions (actions, settings, handlers, ...) and go away with it; what it launches in the [PluginScope]
 * runs as long as the plugin stays loaded.
 */
interface Plugin<API> {
  /** Identifies the plugin; usually its companion object. */
  interface Key<API>

  val key: Key<API>

  /** Registers the contributions of the plugin and gives its API to other plugins (see [getApi]). */
  fun ContributionScope.load(pluginScope: PluginScope): API
}

/** Marks a function by which plugins contribute something. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class ContributionPoint

/** Marks the builders of the plugin DSL. */
@DslMarker
annotation class PluginDsl

/** The change a plugin is loaded in: every entity made in it is a contribution of the plugin. */
interface ContributionScope : ChangeScope {
  /** Scope of the plugin being loaded. */
  val contributorScope: PluginScope

  val pluginScope: PluginScope get() = contributorScope

  /** Makes [entityType] known to the database before the plugin's entities of it are made. */
  override fun register(entityType: EntityType<*>) = EntityTypeRegistry.register(entityType)
}

internal class ContributionScopeImpl(changeScope: ChangeScope, override val contributorScope: PluginScope) :
  ContributionScope, ChangeScope by changeScope

/** Where the plugins of a process come from. */
enum class PluginSource {
  BUNDLED, SHIP, EXTERNAL
}
