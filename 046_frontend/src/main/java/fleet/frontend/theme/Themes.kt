/*
 * Selects, registers, loads and persists UI themes, each stored as a FleetThemeEntity keyed by
 * ThemeId and looked up through findTheme. At startup the current id is resolved in a fixed order:
 * registered themes, then a JSON file in the editable themes folder, then content preserved in
 * local storage, and finally DEFAULT_THEME. switchToTheme can save the choice to local settings
 * and then pushes it into the SelectedThemeState that must be present in the coroutine context.
 * themeWorkers starts background workers that follow the settings, preserve non-bundled theme
 * content, watch editable theme files and refresh the id-to-name map. Edited themes are JSON files
 * whose id is the parent id plus "-edited".
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WatchApi
import fleet.api.exists
import fleet.api.name
import fleet.api.resolveChild
import fleet.api.watch
import fleet.common.fs.fsService
import fleet.common.settings.changeLocal
import fleet.common.settings.fleetPreferencesPathRoot
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ThemeId
import fleet.dock.api.current
import fleet.dock.api.getString
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.frontendPluginScope
import fleet.frontend.actions.actions
import fleet.kernel.change
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.rpc.client.durable
import fleet.themes.BUNDLED_THEMES
import fleet.themes.DEFAULT_THEME
import fleet.themes.FleetTheme
import fleet.themes.ThemeLoader
import fleet.themes.canBeParsed
import fleet.themes.createEditableThemeContent
import fleet.themes.loadFleetTheme
import fleet.util.logging.KLoggers
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import elnovia.model.Theme
import kotlin.coroutines.CoroutineContext
import kotlin.io.path.writeText

/**
 * Throws if the coroutine context holds no SelectedThemeState, so every caller, such as
 * switchToTheme or the workers, must run inside a context that provides one.
 */
internal val CoroutineContext.themeState: SelectedThemeState get() = this[SelectedThemeState]!!

/**
 * Reserved id: switchToTheme only writes it to settings and never dispatches it, and
 * watchEditableTheme refuses a theme file named after it.
 */
val SYNC_WITH_OS: ThemeId = ThemeId("sync-with-os")

private const val EDITABLE_THEMES_RELATIVE_PATH = "themes"
/**
 * Marks an edited copy, e.g. "dark" becomes "dark-edited"; parent() reverses this to find the
 * theme it was derived from.
 */
private const val EDITED_THEME_ID_SUFFIX = "-edited"

/**
 * Read together with PreservedThemeIdLocalStorageKey: the stored content is only trusted when the
 * stored id equals the theme being loaded.
 */
val PreservedThemeContentLocalStorageKey: LocalStorageKey<String> =
  LocalStorageKey("preservedThemeContent", "0")

val PreservedThemeIdLocalStorageKey: LocalStorageKey<String> =
  LocalStorageKey("preservedThemeId", "0")

/**
 * Never throws; any failure while resolving the current id ends in DEFAULT_THEME being selected
 * and returned.
 */
fun loadStartupElnoviaTheme(localStorage: LocalStorage, editableThemesPath: Path, themeState: SelectedThemeState): Theme {
  val themeId = themeState.current
  try {
    findTheme(themeId)?.let { return loadFleetTheme(it) }

    // An edited theme may not be registered yet at startup, so its file is read directly, e.g.
    // "dark-edited" from "<editableThemesPath>/dark-edited.json".
    val makeshiftEditableTheme = editableThemesPath.resolve(themeId.fileName)
    if (Files.exists(makeshiftEditableTheme)) {
      val themeLoader = FleetTheme(themeId, ThemeLoader.fromPath(makeshiftEditableTheme), themeId.parent())
      return loadFleetTheme(themeLoader)
    }

    val preservedThemeId = localStorage.getString(PreservedThemeIdLocalStorageKey)?.let { ThemeId(it) }
    // Preserved content belongs to exactly one id; using it for another theme would show the wrong
    // colours.
    if (preservedThemeId == themeId) {
      localStorage.getString(PreservedThemeContentLocalStorageKey)?.let { content ->
        return loadFleetTheme(content, false, "preserved theme")
      }
      // The id matched but no content was stored, so the stale id is dropped.
      localStorage.remove(PreservedThemeIdLocalStorageKey)
    }
    else {
      // A mismatched id means both entries are outdated, so both are cleared.
      localStorage.remove(PreservedThemeIdLocalStorageKey)
      localStorage.remove(PreservedThemeContentLocalStorageKey)
    }
  }
  catch (t: Throwable) {
    logger.warn(t) { "Failed to load startup elnovia theme with id=$themeId" }
  }

  // Resets the state too, so the selected id agrees with the theme actually returned.
  themeState.setTheme(DEFAULT_THEME.id)
  return loadFleetTheme(DEFAULT_THEME)
}

/**
 * Returns null for unregistered ids; unlike startup loading there is no file or local-storage
 * fallback.
 */
fun reloadTheme(id: ThemeId): Theme? = findTheme(id)?.let { loadFleetTheme(it) }

/**
 * Ids that findTheme does not know are ignored entirely: nothing is saved and nothing is
 * dispatched.
 */
suspend fun switchToTheme(themeId: ThemeId, saveOnDisk: Boolean = true, dispatchEvenIfEqual: Boolean = false) {
  if (themeId == SYNC_WITH_OS) {
    if (saveOnDisk) changeLocal(FleetFrontendSettingsKeys.theme, SYNC_WITH_OS.id)
  }
  else {
    if (findTheme(themeId) != null) {
      if (saveOnDisk) changeLocal(FleetFrontendSettingsKeys.theme, themeId.id)
      // The theme already shown is dispatched again only on request.
      val themeState = coroutineContext.themeState
      if (dispatchEvenIfEqual || themeState.current != themeId) {
        themeState.setTheme(themeId)
      }
    }
  }
}


/**
 * Same directory as editableThemesDirPath, made absolute and expressed as a ProtocolPath for the
 * local OS.
 */
internal suspend fun editableThemesDirPathProtocolPath(): ProtocolPath = editableThemesDirPath().let { path ->
  ProtocolPath.of(path.toAbsolutePath().toString(), Os.local())
}

suspend fun editableThemesDirPath(): Path = fleetPreferencesPathRoot().resolve(EDITABLE_THEMES_RELATIVE_PATH)

fun ContributionScope.themeWorkers() {
  worker("watch theme setting") {
    query(ThemesThemeWorkersClosure1x1).asValuesFlow().collect(ThemesThemeWorkersClosure1x2)
  }
  worker("preserve plugin theme content in local storage") {
    val localStorage = coroutineContext[LocalStorage]!!.global
    val bundledThemeIds = BUNDLED_THEMES.map { it.id }
    // Only the id part of the selected-theme pair is tracked.
    val selectedTheme = coroutineContext.themeState.theme.map { it.first }
    selectedTheme
      .debounce(500)
      .filter { it !in bundledThemeIds }
      .collectLatest { ThemesThemeWorkersClosure2x3(localStorage)(it) }
  }
  worker("watch color themes") {
    watchEditableThemes()
  }
  worker("update theme settings info") {
    watchSettingsInfo()
  }
  actions(ThemesThemeWorkersClosure5)
}

@ContributionPoint
internal fun ContributionScope.theme(
  id: ThemeId,
  editable: Boolean,
  provider: () -> FleetTheme,
) {
  // The provider runs once, when the contribution creates the entity, not on each lookup.
  new(FleetThemeEntity) {
    it[FleetThemeEntity.idAttr] = id
    it[FleetThemeEntity.themeAttr] = provider()
    it[FleetThemeEntity.editableAttr] = editable
  }
}

@ContributionPoint
fun ContributionScope.registerTheme(id: ThemeId) {
  new(FleetThemeEntity) {
    it[FleetThemeEntity.idAttr] = id
    // The theme content is produced through a loader closure bound to this scope and id; such
    // themes are never marked editable.
    it[FleetThemeEntity.themeAttr] = FleetTheme(id, ThemeLoader(ThemesRegisterThemeClosure1x1(this@registerTheme, id)))
    it[FleetThemeEntity.editableAttr] = false
  }
}

//------------------------------------------------ theme data retrieval ---------------------------

internal fun findTheme(themeId: ThemeId): FleetTheme? {
  return FleetThemeEntity.idAttr.entity(themeId)?.theme
}

internal fun ChangeScope.removeTheme(id: ThemeId) {
  FleetThemeEntity.idAttr.entity(id)?.also { delete(it) }
}

fun allThemesIds(): Set<ThemeId> {
  // Collected into a HashSet, so the result has no order and no duplicates.
  return FleetThemeEntity.all().mapTo(HashSet()) { it.id }
}

// -------------------------------------------------- editable themes ----------------------------

internal suspend fun FleetTheme.installEditableTheme(editableThemesDirectory: FileAddress): FileAddress {
  // A theme that already has a parent is itself an edited copy, so its own file is returned
  // without writing or switching.
  val makeShiftEditableTheme = if (parentThemeId != null) {
    editableThemesDirectory.resolveChild(id.fileName)
  }
  else {
    val editedThemeId = id.asEditable()
    val makeShiftEditableTheme = editableThemesDirectory.resolveChild(editedThemeId.fileName)
    // If no fs service is found the check counts as false and a new file is written.
    if (fsService(makeShiftEditableTheme)?.exists(makeShiftEditableTheme.path) == true) {
      logger.debug { "Editable theme $id already exists in $makeShiftEditableTheme" }
      switchToTheme(editedThemeId)
      return makeShiftEditableTheme
    }
    else {
      logger.debug { "Creating editable theme file in $makeShiftEditableTheme" }
      val makeshiftEditableTheme = makeShiftEditableTheme.path.toNio()
      val newTheme = FleetTheme(editedThemeId, ThemeLoader.fromPath(makeshiftEditableTheme.toAbsolutePath()), id)
      // The theme is registered before its file is written, and switchToTheme comes last, because
      // switchToTheme ignores ids that findTheme cannot find.
      frontendPluginScope().contribute {
        theme(newTheme.id, editable = true) { newTheme }
      }
      // The new file starts from content derived from the theme being copied.
      makeshiftEditableTheme.writeText(createEditableThemeContent(this@installEditableTheme))
      switchToTheme(newTheme.id)
      return makeShiftEditableTheme
    }
  }
  return makeShiftEditableTheme
}

// -------------------------------------------------- meta utils ----------------------------

internal val logger by lazy(ThemesLoggerClosure2)

private val ThemeId.fileName: String
  get() = "$id.json"

/**
 * Inverse of fileName: "dark-edited.json" gives ThemeId("dark-edited").
 */
internal fun ProtocolPath.toThemeId(): ThemeId = ThemeId(name.removeSuffix(".json"))

private fun ThemeId.asEditable(): ThemeId = ThemeId("$id$EDITED_THEME_ID_SUFFIX")

/**
 * "dark-edited" gives "dark"; an id without the suffix gives null.
 */
internal fun ThemeId.parent(): ThemeId? =
  if (id.endsWith(EDITED_THEME_ID_SUFFIX)) ThemeId(id.removeSuffix(EDITED_THEME_ID_SUFFIX)) else null

internal suspend fun findOrCreateEditableTheme(path: ProtocolPath): FleetTheme {
  val themeId = path.toThemeId()

  // An already registered theme is reused, so watching the same file again adds no duplicate
  // entity.
  findTheme(themeId)?.let { return@findOrCreateEditableTheme it }

  return FleetTheme(
    themeId,
    ThemeLoader.fromPath(path.toNio().toAbsolutePath()),
    themeId.parent(),
  ).also {
    frontendPluginScope().contribute(ThemesFindOrCreateEditableThemeClosure2(themeId, it))
  }
}

private suspend fun watchSettingsInfo() {
  // Debounced by 1000 ms; the selected theme is added so its name is listed even when the query
  // did not match it.
  query(ThemesWatchSettingsInfoClosure2).matchesFlow().debounce(1000).collectMatches { themeIds ->
    val applicationState = coroutineContext.themeState
    val selectedTheme = applicationState.theme.value.first
    val allThemeIds = themeIds + setOf(selectedTheme)
    val availableThemes = allThemeIds.associateWith { id ->
      val theme = findTheme(id)
      // Themes that are missing, cannot be parsed or have no name end up as null and are removed
      // by filterValues.
      if (canBeParsed(theme)) {
        theme?.let { loadFleetTheme(it) }?.getOrNull(ThemeKeys.themeName)
      }
      else null
    }.filterValues { it != null }.mapValues { it.value!! }

    change(ThemesWatchSettingsInfoClosure3x1(availableThemes))
  }
}

//-------------------------------------------------- collectors -------------------------------

internal suspend fun watchEditableTheme(watchApi: WatchApi, protocolPath: ProtocolPath) {
  // Non-json files are only logged and a file named after SYNC_WITH_OS is refused; every other
  // file is registered and its changes are collected inside durable.
  when {
    !protocolPath.name.endsWith(".json") && !protocolPath.name.startsWith('.') ->
      logger.info { "Found non-json file theme ${protocolPath.joinToString()} in themes folder" }

    protocolPath.toThemeId() == SYNC_WITH_OS ->
      logger.warn { "Found a json file called '${SYNC_WITH_OS.id}.json', this theme ID is reserved for synchronizing with OS" }

    else ->
      durable {
        val fleetTheme = findOrCreateEditableTheme(protocolPath)
        watchApi.watch(protocolPath).collect(ThemesWatchEditableThemeClosure5x1(this, fleetTheme, protocolPath))
      }
  }
}

private suspend fun watchEditableThemes() {
  // Each non-null query result starts a new EditableThemesWatcher inside durable.
  queryNotNull(ThemesWatchEditableThemesClosure2).collect { localhost ->
    durable {
      EditableThemesWatcher(localhost)(this)
    }
  }
}

//------------------- default theme -------------------------------
suspend fun registerDefaultTheme() {
  // Registers the default theme contribution in the frontend plugin scope.
  frontendPluginScope().contribute(ThemesRegisterDefaultThemeClosure2)
}
