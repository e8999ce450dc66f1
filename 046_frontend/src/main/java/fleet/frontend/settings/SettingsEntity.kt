/*
 * Registers settings keys as database entities through a contribution point and answers lookups
 * about them by key string. The settings contribution hands callers a registrar whose methods
 * create entities: one per key with default attributes that a builder then overrides, plus group
 * fetching lambdas and custom properties. Top-level functions and extension properties read those
 * entities back by key string and fall back to fixed defaults when no entity exists. Visibility
 * toggles first wait for the key's entity to appear, then write the flag inside a change
 * transaction.
 */
package fleet.frontend.settings

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.getOrCreateHostSettingsFile
import fleet.common.settings.querySettingsKey
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.application
import fleet.frontend.fus.SettingsReporter
import fleet.kernel.change
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNullWithTimeout

import org.jetbrains.annotations.ApiStatus

@ContributionPoint
fun ContributionScope.settings(body: SettingsRegistrar.() -> Unit) {
  body(object : SettingsRegistrar {
    override fun setting(setting: SettingsKey<*>, settingBuilder: SettingBuilder.() -> Unit) {
      // A second registration with the same key string throws here, before any entity is created,
      // so each key maps to at most one entity.
      require(com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, setting.key) == null) {
        "SettingsKey '${setting.key}' already registered"
      }
      // Every attribute gets a starting value: priority 0, no name or aliases, group HIDE_FROM_UI,
      // not forcibly hidden, no units or renderers; the builder run below may overwrite them.
      val settingEntity = new(SettingsEntity) {
        it[SettingsEntity.keyAttr] = setting.key
        it[SettingsEntity.locationsAttr] = setting.locations
        it[SettingsEntity.settingAttr] = setting
        it[SettingsEntity.priorityAttr] = 0
        it[SettingsEntity.presentableNameAttr] = null
        it[SettingsEntity.aliasesAttr] = emptyList()
        it[SettingsEntity.groupAttr] = SettingsGroups.HIDE_FROM_UI
        it[SettingsEntity.forciblyHiddenFromUiAttr] = false
        it[SettingsEntity.unitsAttr] = null
        it[SettingsEntity.rendererAttr] = null
        it[SettingsEntity.suffixRenderAttr] = null
      }
      // The builder is created only after the entity exists, so its writes land on this key's
      // entity within the same contribution scope.
      val builder = SettingBuilderImpl(scope = this@settings, settingEntity)
      settingBuilder(builder)
    }

    override fun changeSettingPriority(setting: SettingsKey<*>, priority: Int) {
      // An unregistered key throws IllegalArgumentException instead of creating an entity, so
      // priority can only change after setting has run for that key.
      val settingEntity = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, setting.key) as SettingsEntity?
                          ?: throw IllegalArgumentException("SettingsKey '${setting.key}' is not registered")
      set(settingEntity, SettingsEntity.priorityAttr, priority)
    }

    override fun groupReactiveFetching(group: SettingsGroup.TopLevelGroup, lambda: (SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup.Subgroup, CustomSettingsProperty>>) {
      // No duplicate check: each call adds another fetching entity, even for a group already given
      // a lambda.
      new(SettingsGroupReactiveFetchingEntity) {
        it[SettingsGroupReactiveFetchingEntity.groupAttr] = group
        it[SettingsGroupReactiveFetchingEntity.lambdaAttr] = lambda
      }
    }

    override fun customSettingProperty(group: SettingsGroup, property: CustomSettingsProperty) {
      // Each call adds a separate entity, so one group can collect several custom properties.
      new(SettingsCustomPropertyEntity) {
        it[SettingsCustomPropertyEntity.groupAttr] = group
        it[SettingsCustomPropertyEntity.propertyAttr] = property
      }
    }
  })
}

fun allSettings(): Set<SettingsKey<*>> {
  return SettingsEntity.all().map { it.setting }.toSet()
}

fun settingsByKey(key: String): SettingsKey<*>? {
  return com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.setting
}

/**
 * Results go into a set, so a key stored under two of the requested locations appears once.
 */
fun settingsByLocation(locations: Collection<SettingsLocation>): Set<SettingsKey<*>> {
  return buildSet {
    locations.forEach { location ->
      addAll(entities(SettingsEntity.locationsAttr, location).map { it.setting })
    }
  }
}

fun SettingsKey<*>.reporter(): SettingsReporter? {
  return com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.reporter
}

fun SettingsKey<*>.isHiddenFromUi(): Boolean {
  // A registered key is hidden when its group is Hidden or its forced flag is set; a key with no
  // entity counts as hidden.
  return com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.let {
    it.group == SettingsGroup.Hidden || it.forciblyHiddenFromUi
  } ?: true
}

suspend fun SettingsKey<*>.showInUi() {
  setHiddenFromUi(false)
}

suspend fun SettingsKey<*>.hideFromUi() {
  setHiddenFromUi(true)
}

private suspend fun SettingsKey<*>.setHiddenFromUi(hidden: Boolean) {
  // the setting may not be registered yet, so wait until its entity appears
  waitForNotNullWithTimeout { com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key) }
  // The entity is looked up again inside the transaction; if it is absent there, nothing is
  // written.
  change {
    com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.let { settingsEntity ->
      set(settingsEntity, SettingsEntity.forciblyHiddenFromUiAttr, hidden)
    }
  }
}

/**
 * Only the lambdas are returned; the groups they were registered with are dropped.
 */
fun getAllReactiveFetching() = SettingsGroupReactiveFetchingEntity.all().map { it.lambda }

/**
 * Each custom property is paired with the group it was registered under.
 */
fun getAllCustomSettingProperties() = SettingsCustomPropertyEntity.all().map { it.group to it.property }

val SettingsKey<*>.units: SettingsUnits?
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.units

/**
 * An unregistered key reports 0, the same as a registered key whose priority was never changed.
 */
val SettingsKey<*>.priority: Int
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.priority ?: 0

/**
 * An unregistered key falls back to HIDE_FROM_UI, the group registration assigns by default.
 */
val SettingsKey<*>.group: SettingsGroup
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.group ?: SettingsGroups.HIDE_FROM_UI

val SettingsKey<*>.presentableName: String?
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.presentableName

val SettingsKey<*>.optionNames: ((LazySettingsDocument) -> Map<Any, String?>)?
  get() = entity(SettingsEntity.keyAttr, key)?.optionsNames

val SettingsKey<*>.aliases: List<String>
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.aliases ?: emptyList()

val SettingsKey<*>.dependency: SettingsDependency<*>?
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.dependency

val SettingsKey<*>.renderer: CustomSettingsKeyView?
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.renderer

val SettingsKey<*>.suffixRender: SettingsControlSuffixView?
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.suffixRender

/**
 * Checks provenance of the setting: whether it is registered by an allowed plugin.
 */
@get:ApiStatus.Internal
val SettingsKey<*>.isSafeToReport: Boolean
  get() = com.jetbrains.rhizomedb.entity(SettingsEntity.keyAttr, key)?.let { settingsEntity ->
    ValidationRule.isFromAllowedPlugin(settingsEntity)
  } ?: false


/**
 * Uses the host id of the application's local services as the host whose settings file is fetched
 * or created.
 */
suspend fun getOrCreateFrontendSettingsFile() = getOrCreateHostSettingsFile(application.localServicesHostId)
/**
 * Reads the key's value from the settings file at the lazy document's address, passing null as the
 * third argument.
 */
fun <T> lazyQuerySettingsKey(key: SettingsKey<T>, lazyDocument: LazySettingsDocument): T {
  return querySettingsKey(key, lazyDocument.getFileAddress(), null)
}

/**
 * The JVM name keeps this extension from clashing with the two-argument function above, since both
 * compile to a static method taking a key and a document.
 */
@JvmName("lazyQuerySettingsKeyOf")
fun <T> SettingsKey<T>.lazyQuerySettingsKey(lazyDocument: LazySettingsDocument): T = lazyQuerySettingsKey(this, lazyDocument)
