/*
 * Turns an editor entity from the database into a composable editor view by building the
 * EditorData that the editor component draws. A tab goes through editorLayoutTabEntityView to the
 * first editorEntityView overload. That overload settles the settings and a theme patched for tab
 * width, then keeps editorData in a cell. It hands the cell's state to the second overload, which
 * adds scroll state, focus, optional panels and the layer stack. editorData collects text, carets,
 * markup merged from several markup entity kinds, inlays, the lines cache and a parameter map
 * keyed by EditorData keys. Alongside the view, the editor is registered as visible through
 * VisibleEditorEntity, and startup and performance-test checkpoints are reported once the first
 * frame is done.
 */
package fleet.frontend.ui.editor

import andel.editor.Editor
import andel.editor.EditorFocusPlace
import andel.editor.MutableEditor
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.intervals.plus
import andel.lines.FixedWidthSoftWrapBuilder
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.Postline
import andel.lines.slice
import andel.lines.SoftWrapBuilder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entitiesCasted
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.SmartModeInitiationTypeEntity
import fleet.common.currentWorkspace
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.editors
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.document.multiCaretEntity
import fleet.common.language.plainTextMediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusData
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.FeatureFlags
import fleet.frontend.factory
import fleet.frontend.localPluginScope
import fleet.frontend.actions.reportedActions
import fleet.frontend.document.DisabledMarkupIntervals
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.allInlays
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.allPostlines
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.editorLayoutVisibleFollowers
import fleet.frontend.editor.getSearchSession
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.ownerTab
import fleet.frontend.editor.slices
import fleet.frontend.editor.snapshot
import fleet.frontend.editor.softWrapEnabled
import fleet.frontend.editor.syntaxEditorData
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.lastShownView
import fleet.frontend.layout.tabGroup
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationContext
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.viewType
import fleet.frontend.reporting.PerformanceReports
import fleet.frontend.template.getFileTemplateChooser
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.reporting.Checkpoint
import fleet.frontend.ui.reporting.LaunchedOnFirstFrameFinished
import fleet.kernel.deprecatedUid
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import fleet.util.openmap.MutableBoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import kotlin.math.abs

import elnovia.ElnoviaContext
import elnovia._lambda
import elnovia.activeCell
import fleet.util.async.catching
import elnovia.cell
import elnovia.isReadOnly
import elnovia.memo
import elnovia.scope
import elnovia.state
import elnovia.model.Theme
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorScrollCommandCellKey
import elnovia.ui.components.editor.EditorViewportObserverKey
import elnovia.ui.components.editor.PaintCurrentLine
import elnovia.ui.components.editor.PostlinesBarrier
import elnovia.ui.components.editor.SecondsState
import elnovia.ui.components.editor.TextChunkWithOneParagraph
import elnovia.ui.components.editor.getLineWidgets
import elnovia.ui.core.boundary
import elnovia.ui.core.markTestSubtree

private const val POSTLINES_DEBOUNCE_MS = 2000L

/**
 * Created lazily on first use; the only logging in this file is the failure branch of
 * reportStartupPerformanceEvents.
 */
private val logger: KLogger by lazy { KLoggers.logger("fleet.frontend.ui.editor.EditorEntityView") }

/**
 * Settings for a preview editor: defaultSimpleEditorViewSettings plus entries that hide file
 * status, lock, auto-import, AI prompt and IO notifications, keep the vertical scrollbar always
 * shown and the horizontal one not, and keep breakpoints visible.
 */
val previewEditorSettings: BoundedOpenMap<EditorSettingsDomain, Any> = defaultSimpleEditorViewSettings() + OpenMap {
  set(EditorRenderingSettingsKeys.alwaysShowHorizontalScrollbar.toEditorSettingsKey(), false)
  set(EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar.toEditorSettingsKey(), true)
  set(EditorRenderingSettingsKeys.showFileStatus.toEditorSettingsKey(), false)
  set(EditorRenderingSettingsKeys.showFileIsLocked.toEditorSettingsKey(), false)
  set(EditorRenderingSettingsKeys.showAutoImportWidget.toEditorSettingsKey(), false)

  set(EditorRenderingSettingsKeys.distractionFreeMode.toEditorSettingsKey(), false)
  set(EditorRenderingSettingsKeys.showAiPrompt.toEditorSettingsKey(), false)
  set(EditorRenderingSettingsKeys.centerEditorHorizontally.toEditorSettingsKey(), false)
  set(EditorRenderingSettingsKeys.showBreakpoints.toEditorSettingsKey(), true)
  set(EditorRenderingSettingsKeys.showIoNotifications.toEditorSettingsKey(), false)
}

/**
 * A single top-level instance, so every EditorData built by editorData carries the same function
 * object for drawing a row of postlines.
 */
private val postlinesView: @Composable ElnoviaContext.(List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit = { postlines, params ->
  postlinesRow(postlines, params)
}

/**
 * Adapts selectLanguageMessage to the lambda type taken by editor parameters, as one shared
 * instance.
 */
internal val selectLanguageMessageView: @Composable ElnoviaContext.(BoundedOpenMap<EditorData, Any>) -> Unit = { params ->
  selectLanguageMessage(params)
}

/**
 * Adapts chooseTemplateMessage to the same lambda shape, again as one shared instance.
 */
internal val chooseTemplateMessageView: @Composable ElnoviaContext.(BoundedOpenMap<EditorData, Any>) -> Unit = { params ->
  chooseTemplateMessage(params)
}

/**
 * Registers the view type for editorViewTypeId, with locations serialized by
 * EditorLocation.serializer(), and builds the view from a closure that captures the view-type
 * scope.
 */
fun ContributionScope.editorLayoutEntityViewExtensions() {
  viewType(editorViewTypeId, EditorLocation.serializer()) {
    EditorEntityViewEditorLayoutEntityViewExtensionsClosure(this)
  }
}

/**
 * Entry point for an editor layout shown in a tab.
 */
@Composable
internal fun ElnoviaContext.editorLayoutTabEntityView(editorLayout: EditorLayoutEntity) {
  // One collector is remembered across recompositions. The editor modifier fills it, and the
  // performance-test reporter below reads it, so both calls must get the same instance.
  val actionContextCollector = remember { ActionContextCollector() }
  launchProjectRootActivator(editorLayout)
  editorEntityView(editorLayout.editor, Modifier.actionContextCollector(actionContextCollector))
  reportStartupPerformanceEvents(editorLayout)
  reportEditorSpanAndQuitIfNeeded(editorLayout, actionContextCollector)
}

@Composable
private fun ElnoviaContext.launchProjectRootActivator(editorLayout: EditorLayoutEntity) {
  // The cast lets the tabGroup check run on a possibly null owner tab. Followers only start for
  // tabs that belong to a group.
  val tabEntity = editorLayout.ownerTab()
  if ((tabEntity as TabEntity?)?.tabGroup != null) {
    // Each follower gets its own scope keyed by its index, so its launchRestart job is tracked
    // separately from the others. withEntities binds the work to editorLayout.
    editorLayoutVisibleFollowers().forEachIndexed { index, action ->
      scope(index) {
        launchRestart {
          withEntities(editorLayout) {
            action(editorLayout)
          }
        }
      }
    }
  }
}

/**
 * Reports startup events only when the owning tab's NavigationContext has a report context whose
 * recovery type is Automatic.
 */
@Composable
private fun ElnoviaContext.reportStartupPerformanceEvents(editorLayoutEntity: EditorLayoutEntity) {
  // Wrapped in catching so that a failing lookup or report is logged instead of breaking the
  // composition.
  catching {
    val editor = editorLayoutEntity.editor
    val tab = editorLayoutEntity.ownerTab()
    // Finds the NavigationContext whose tab attribute points at the owner tab. With no tab, or no
    // such context, nothing is reported.
    val reportContext = tab?.let { owner -> entityOnNonUniqueAttribute(NavigationContext.tabAttr, owner)?.reportContext }
    if (reportContext != null && reportContext.recoveryType == PerformanceReports.RecoveryType.Automatic) {
      LaunchedOnFirstFrameFinished {
        PerformanceReports.reportOnce(PerformanceReports.EventType.FirstEditor, reportContext.startType, reportContext.runningShipsCount)
      }

      // HighlightingArrived needs all of these: smart mode is on, its initiation was not changed
      // by the user, and the AST is already present for this editor.
      currentWorkspace()?.let { workspace ->
        if (workspace.smartModeEnabled) {
          entity(SmartModeInitiationTypeEntity.workspaceAttr, workspace)?.smartModeInitiationType?.let { smartModeInitiationType ->
            if (smartModeInitiationType.changedByUser.not()) {
              val syntaxEditorData = syntaxEditorData(editor)
              if (syntaxEditorData.ast != null) {
                LaunchedOnFirstFrameFinished {
                  PerformanceReports.reportOnce(PerformanceReports.EventType.HighlightingArrived, reportContext.startType, reportContext.runningShipsCount)
                }
              }
            }
          }
        }
      }
    }
  }.onFailure { logger.error(it) }
}

/**
 * Does nothing unless performance-test mode is on. It then records checkpoints and starts the
 * span-and-quit action that uses the shared collector.
 */
@Composable
private fun ElnoviaContext.reportEditorSpanAndQuitIfNeeded(
  editorLayoutEntity: EditorLayoutEntity,
  actionContextCollector: ActionContextCollector,
) {
  val editor = editorLayoutEntity.editor
  if (!TracingConfigProperties.performanceTestMode) return
  LaunchedOnFirstFrameFinished(Checkpoint.EDITOR_APPEARED)
  // Marker text. When a document starts with exactly this string, the editor counts as having been
  // typed into and TIME_TO_EDIT is recorded.
  val typingIdentificationString = "!!!some string to identify typing was performed!!!"
  val pluginScope = getCurrent(localPluginScope)
  // Runs once, on the main dispatcher in immediate mode, with the plugin scope read from the
  // composition.
  launchOnce {
    withContext(Dispatchers.Main.immediate) {
      spanAndQuitAction(actionContextCollector, editor, pluginScope, typingIdentificationString)
    }
  }

  // The length check comes first, so the prefix slice below never reads past the end of a shorter
  // document.
  if (editor.document.text.charCount >= typingIdentificationString.length) {
    if (editor.document.text.view().string(0, typingIdentificationString.length) == typingIdentificationString) {
      LaunchedOnFirstFrameFinished(Checkpoint.TIME_TO_EDIT)
    }
  }
  val data = syntaxEditorData(editor)
  // HIGHLIGHTING_DONE is recorded only once syntax data has an AST; on a later recomposition with
  // an AST it can still fire.
  if (data.ast != null) {
    LaunchedOnFirstFrameFinished(Checkpoint.HIGHLIGHTING_DONE)
  }
}

/**
 * Settings for one editor: every rendering key queried for the document's file address and media
 * type, joined with the layout's own editorSettings. An editor without a layout adds an empty map.
 */
private fun editorEntitySetting(editor: EditorEntity): BoundedOpenMap<EditorSettingsDomain, Any> {
  val dbSettings = dbEditorSettings(editor.document.locationFileAddress, editor.document.mediaType)
  val layoutSettings = editor.layout?.editorSettings ?: BoundedOpenMap.empty()
  return dbSettings + layoutSettings
}

/**
 * Outer view. It resolves settings and theme, then puts the inner view under a boundary with the
 * patched theme provided.
 */
@Composable
fun ElnoviaContext.editorEntityView(
  editor: EditorEntity,
  modifier: Modifier = Modifier,
  predefinedSettings: BoundedOpenMap<EditorSettingsDomain, Any>? = null,
) {
  // If we already have editor settings then reuse them, otherwise compute them on the fly
  val settings = predefinedSettings ?: memo { editorEntitySetting(editor) }

  // Overrides only the code text style's tabSize with the editorconfig tab width for this file.
  // For example, a width of 2 gives tabSize 2, and every other theme key stays as it was.
  val patchedTheme = memo @Composable {
    val editorConfig = editor.document.editorConfig
    theme.patch(TextStyleKeys.code to theme[TextStyleKeys.code].copy(tabSize = editorConfig.tabWidth(editor.document.locationFileAddress)))
  }
  // Kept in a cell so the inner view reads EditorData through a State and sees new values when
  // editor entities change.
  val editorData = rememberCell @Composable {
    editorData(editor, patchedTheme, settings)
  }


  CompositionLocalProvider(LocalTheme provides patchedTheme) {
    boundary {
      editorEntityView(editor, editorData.state, settings, modifier)
    }
  }
}

/**
 * Inner view. It wires persisted scroll state, focus and optional panels around the editor layers.
 */
@Composable
fun ElnoviaContext.editorEntityView(
  editor: EditorEntity,
  editorData: State<EditorData>,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  modifier: Modifier = Modifier,
) {
  val pluginScope = getCurrent(localPluginScope)

  // Must run during composition so that the visible-editor entity exists while this view is shown.
  subscribeToDaemon(editor)

  // Scroll positions are stored per editor under the names "verticalScroll" and
  // "horizontalScroll", and are created by the initial-state functions on first use.
  val verticalState = durableState(editor, "verticalScroll") {
    verticalScrollStateInitial()
  }
  val horizontalState = durableState(editor, "horizontalScroll") {
    horizontalScrollStateInitial()
  }

  // A panel exists only when the editor has an active search session, or a file template chooser.
  // Otherwise it is null and no layer is drawn for it.
  val searchPanelView = getSearchSession(editor)?.let { editorSearchSession ->
    EditorEntityViewEditorEntityViewSearchPanelViewClosure1x1(editor, editorSearchSession)
  }

  val templateChooserView = editor.getFileTemplateChooser()?.let { chooser ->
    templateChooserView(chooser)
  }

  // Only the first renderer entity of each kind is used. With none, the sticky-lines or status
  // view stays null.
  val stickyLinesView = StickyLinesViewRendererEntity.all().firstOrNull()?.let { renderer -> stickyLinesView(renderer) }
  val statusView = ProblemsViewRendererEntity.all().firstOrNull()?.let { renderer -> fileStatusAndProblemsView(renderer) }

  // The floating debug panel needs the setting to be exactly true and this editor's layout to be
  // the user entity of the last shown editor view.
  val debugPanel = if (settings[EditorRenderingSettingsKeys.showFloatingDebugPanel.toEditorSettingsKey()] == true &&
                       editor.layout == lastShownView(editorViewTypeId)?.userEntity) {
    FloatingDebugPanelRenderer::class.all().firstOrNull()?.let { renderer -> runDebugPanelView(renderer) }
  }
  else {
    null
  }

  // Rebuilt only when the editor's eid changes, so focus handlers stay stable across
  // recompositions of the same editor.
  val focusBinding = remember(editor.eid) { FocusBinding(selectedId = focusBindingOnFocus(editor), onFocusChanged = focusBindingOnKey(pluginScope, editor)) }

  Box(modifier = modifier.focusData(focusDataHandler(editor)), propagateMinConstraints = true) {
    editorEntityViewLayers(
      data = editorData,
      horizontalScrollState = horizontalState,
      verticalScrollState = verticalState,
      editor = editor,
      settings = settings,
      focusBinding = focusBinding,
      searchPanelView = searchPanelView,
      templateChooserView = templateChooserView,
      debugPanel = debugPanel,
      stickyLinesView = stickyLinesView,
      statusView = statusView,
      pluginScope = pluginScope
    )
  }
}

/**
 * Status-bar data for an editor outside its view, with settings recomputed from the database and
 * layout.
 */
fun editorGlobalStatusBarData(editor: EditorEntity): EditorStatusBarData {
  val settings = editorEntitySetting(editor)
  return editorStatusBarData(editor, settings)
}

/**
 * Status-bar data with no editor behind it: caret, text, editor, language and media type are null.
 * The bar flags come from settings, or from key defaults for an empty map.
 */
fun plainEditorGlobalStatusBarData(fileAddress: FileAddress?, settings: BoundedOpenMap<EditorSettingsDomain, Any> = BoundedOpenMap.empty()): EditorStatusBarData {
  val showNavBar = settings.setting(EditorRenderingSettingsKeys.showNavBar)
  val showStatusBar = settings.setting(EditorRenderingSettingsKeys.showStatusBar)
  return EditorStatusBarData(
    isNavigationBarEnabled = showNavBar,
    isStatusBarEnabled = showStatusBar,
    caret = null,
    text = null,
    editor = null,
    fileAddress = fileAddress,
    language = null,
    mediaType = null,
  )
}

internal fun editorStatusBarData(editor: EditorEntity, settings: BoundedOpenMap<EditorSettingsDomain, Any>): EditorStatusBarData {
  val showNavBar = settings.setting(EditorRenderingSettingsKeys.showNavBar)
  val showStatusBar = settings.setting(EditorRenderingSettingsKeys.showStatusBar)
  // Snapshot of the editor's own caret state, taken at call time.
  val mainCaret = editor.multiCaretEntity.snapshot()
  val text = editor.document.text
  val fileAddress = editor.document.locationFileAddress
  val languageId = editor.document.languageId
  // Documents without a media type are described as plain text; languageId may still be null.
  val mediaType = editor.document.mediaType ?: plainTextMediaType

  return EditorStatusBarData(
    isNavigationBarEnabled = showNavBar,
    isStatusBarEnabled = showStatusBar,
    caret = mainCaret,
    text = text,
    editor = editor,
    fileAddress = fileAddress,
    language = languageId,
    mediaType = mediaType
  )
}

/**
 * Builds settings by querying every editor rendering key for the given file and media type, each
 * stored under its editor-domain key.
 */
fun dbEditorSettings(fileAddress: FileAddress?, mediaType: MediaType?): BoundedOpenMap<EditorSettingsDomain, Any> {
  // Local helper whose unchecked cast lets an untyped query result go into a typed key.
  @Suppress("UNCHECKED_CAST")
  fun <Domain, T : Any> MutableBoundedOpenMap<Domain, Any>.setTyped(key: Key<T, in Domain>, value: Any?) {
    set(key, value as T)
  }

  return OpenMap {
    EditorRenderingSettingsKeys.editorRenderingSettingsKeys.forEach { key ->
      setTyped((key as SettingsKey<Any>).toEditorSettingsKey(), querySettingsKey(key, fileAddress, mediaType))
    }
  }
}

/**
 * Keeps an entity alive through an observer created once at this composition position; read-only
 * contexts skip it.
 */
@Composable
private fun ElnoviaContext.plantEntity(change: ChangeScope.() -> Entity?) {
  if (isReadOnly) return
  val pluginScope = getCurrent<PluginScope>(localPluginScope)
  remember {
    plantEntityObserver(pluginScope, change)
  }
}

/**
 * Marks the editor as visible while this composable stays in composition.
 */
@Composable
fun ElnoviaContext.subscribeToDaemon(editor: EditorEntity) {
  plantEntity {
    // A deleted editor yields null, so no visibility entity is created for it.
    if (editor.exists()) {
      // Registers the editor as visible
      new(VisibleEditorEntity) {
        it[VisibleEditorEntity.editorAttr] = editor
      }
    }
    else {
      null
    }
  }
}

/**
 * Reads a setting with a fallback to the key's defaultValue. The cast assumes the stored value has
 * the key's type.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <T : Any> BoundedOpenMap<EditorSettingsDomain, Any>.setting(key: SettingsKey<T>): T =
  (this[key.toEditorSettingsKey()] ?: key.defaultValue) as T

/**
 * Builds the full EditorData for one editor from database state, settings and theme; the
 * softWrapBuilder argument forces a fresh lines cache.
 */
@Composable
fun ElnoviaContext.editorData(
  dbEditor: EditorEntity,
  theme: Theme,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  softWrapBuilder: SoftWrapBuilder? = null,
): EditorData {
  val pluginScope = getCurrent(localPluginScope)
  val syntaxEditorData = syntaxEditorData(dbEditor)
  // timestamp of the last scroll command
  val scrollCommandTimestampState = durableState(dbEditor, "scrollCommandTimestamp") {
    dbEditor.scrollCommandTimestampState()
  }

  val document = dbEditor.document
  val text = document.text

  // Only components that are EditorPopupEntity and have a factory become popups; the others are
  // dropped by mapNotNull.
  val popups = entities(EditorComponentEntity.editorAttr, dbEditor).filterIsInstance<EditorPopupEntity>().mapNotNull {
    it.factory?.invoke(it)
  }
  // Carets of other users: editors on the same document that are focused and whose user uid
  // differs. The same user's other editors are excluded.
  val auxCarets = dbEditor.document.editors
    .filter { remoteEditor -> remoteEditor.user.deprecatedUid() != dbEditor.user.deprecatedUid() && remoteEditor.focused }
    .map { editor -> editor.multiCaretEntity.snapshot() }
  val mainCaret = dbEditor.multiCaretEntity.snapshot()

  // Merged markup intervals and gutter widgets from every markup source of this document and
  // editor.
  val (markup, gutterWidgets) = dbEditor.collectMarkupAndGutterWidgets()
  val inlays = dbEditor.allInlays
  val interlines = dbEditor.allInterlines
  val postlines = dbEditor.allPostlines
  // With no layout, or no folds, an empty interval set is used, so nothing is folded.
  val folds = dbEditor.layout?.editorMarkup?.folds ?: Intervals.droppingCollapsed().empty()

  val inlayRenderer = editorDataOnInlay()
  val foldRenderer = editorDataFoldRenderer()
  val gutterWidgetRenderer = editorDataGutterWidgetRenderer()

  val caretPulseEnabled = settings.setting(EditorSettingsKeys.pulseEditorCaretWhenBusy)
  val isCaretBlinkEnabled = settings.setting(EditorRenderingSettingsKeys.caretBlinkingEnabled)

  val existingLinesCache = dbEditor.layout?.linesCache
  // The layout's cache is reused only when no custom soft-wrap builder is given. Otherwise a cache
  // is built from the text with empty inlays and folds, using a fixed-width builder by default.
  val linesCache = if (existingLinesCache != null && softWrapBuilder == null) {
    existingLinesCache
  }
  else {
    LinesCache.fromText(text,
                        inlays = Intervals.droppingCollapsed().empty(),
                        folds = Intervals.droppingCollapsed().empty(),
                        softWrapBuilder = softWrapBuilder ?: FixedWidthSoftWrapBuilder())
  }

  // Guides appear only while showVisualGuides is on; otherwise the list is empty whatever guides
  // holds.
  val guides = if (settings.setting(EditorRenderingSettingsKeys.showVisualGuides)) settings.setting(EditorRenderingSettingsKeys.guides) else emptyList()
  // Relative numbering is chosen only for RenderLineNumbers.Relative; it installs the
  // LineNumberRenderer below.
  val relativeLineNumbers = settings.setting(EditorRenderingSettingsKeys.lineNumbers) == RenderLineNumbers.Relative
  val highlightActiveLine = settings.setting(EditorRenderingSettingsKeys.activeLineHighlightEnabled)
  val caretRenderer = settings.setting(EditorRenderingSettingsKeys.caretShape).caretRenderer
  val isSmoothCaretEnabled = settings.setting(EditorRenderingSettingsKeys.caretSmoothAnimation)
  val languageId = dbEditor.document.languageId
  val fileAddress = dbEditor.document.locationFileAddress

  // time when user made the last action
  val userActionTimestampCell = cell {
    dbEditor.userActionTimestampCell()
  }
  // Postline rendering is paced by three pieces: the user-action timestamp, a barrier state and a
  // seconds cell ticking while active. The listener below links them.
  val postlinesBarrierState = state {
    postlinesBarrierInitial()
  }
  val secondsCellForPostlinesRendering = activeCell { secondsCellForPostlinesRenderingInitial() }
  listenSecondsForPostlinesRendering(secondsCellForPostlinesRendering, userActionTimestampCell, postlinesBarrierState)

  // Listens to the AST and the soft-wrap configuration for this editor and document.
  listenAstAndSoftWrapConfigurations(syntaxEditorData, settings, document, dbEditor)

  val ast = syntaxEditorData.ast

  val lineWidgets = getLineWidgets(text, theme, mainCaret)

  val scrollCommand = dbEditor.layout?.scrollCommand
  val focusPlace = dbEditor.layout?.editorFocusPlace ?: EditorFocusPlace.EditorText

  // Extra parameters for the component. Optional keys such as media type, language and file
  // address are set only when the value is not null.
  val params: BoundedOpenMap<EditorData, Any> = OpenMap {
    if (FeatureFlags.disableGutter) set(GutterDisabled, Unit)
    set(EditorScrollCommandCellKey, scrollCommandTimestampState)
    set(EditorViewportObserverKey, editorViewportObserver(dbEditor, pluginScope))
    set(TextChunkWithOneParagraph, FeatureFlags.renderTextChunkWithOneParagraph)
    set(PostlinesBarrier, postlinesBarrierState)
    set(SecondsState, secondsCellForPostlinesRendering)

    dbEditor.document.mediaType?.let { set(MediaTypeEditorDataKey, it) }
    languageId?.let { set(LanguageIdEditorDataKey, it) }
    fileAddress?.let { set(FileAddressEditorDataKey, it) }
    set(PaintCurrentLine, highlightActiveLine)
    set(EditorEntityKey, dbEditor)

    if (relativeLineNumbers) {
      set(LineNumberRenderer, LineNumberRenderer { documentLine, caretLine ->
        val relativeLineNumber = abs(documentLine - caretLine)
        (if (relativeLineNumber == 0L) documentLine + 1L else relativeLineNumber).toString()
      })
    }
  }

  val closedSyntaxHighlighter = syntaxEditorData.closedSyntaxHighlighter
  // When the layout defines slices, only those ranges are laid out. If slicing returns null, the
  // whole cache is used.
  val linesLayout = dbEditor.layout?.slices?.let { ranges ->
    linesCache.slice(ranges) ?: linesCache
  } ?: linesCache
  val interlineRenderer = interlineRenderer()
  val postlinesView = postlinesView
  // An explicit softWrapEnabled setting wins; otherwise the editor's own soft-wrap state decides.
  val softWrapEnabled = settings[EditorSettingsKeys.softWrapEnabled.toEditorSettingsKey()] ?: dbEditor.softWrapEnabled()

  val softWrapGuide = settings.setting(EditorRenderingSettingsKeys.guideToSoftWrapBy)

  val renderWhitespace = settings.setting(EditorRenderingSettingsKeys.renderWhitespace)
  // Resizes the lines cache using the current inlays, interlines, folds and text together with the
  // renderers.
  val resizer = editorDataLinesCacheResizer(linesCache, inlayRenderer, foldRenderer, text, inlays, interlines, folds, dbEditor)
  val foldableRegions = syntaxEditorData.foldableRegions
  val renderIndentGuides = settings.setting(EditorRenderingSettingsKeys.showIndentGuides)

  // Arguments are positional, so their order must match the EditorData constructor exactly.
  return EditorData(
    text,
    ast,
    mainCaret,
    auxCarets,
    markup,
    guides,
    gutterWidgets,
    inlays,
    interlines,
    postlines,
    foldableRegions,
    folds,
    theme,
    popups,
    focusPlace,
    lineWidgets,
    scrollCommand,
    userActionTimestampCell,
    settings,
    params,
    closedSyntaxHighlighter,
    editorDataCaretDrawer(dbEditor, theme, caretRenderer, mainCaret, isCaretBlinkEnabled, caretPulseEnabled, isSmoothCaretEnabled, text),
    inlayRenderer,
    gutterWidgetRenderer,
    interlineRenderer,
    postlinesView,
    foldRenderer,
    editorDataOnLayout(settings, interlines, languageId, document, fileAddress, dbEditor),
    linesLayout,
    softWrapEnabled,
    softWrapGuide,
    renderIndentGuides,
    renderWhitespace,
    editorDataInputHandler(dbEditor),
    editorDataSource(),
    resizer,
    editorDataNotifier()
  )
}

/**
 * Supplies the composable used to draw each interline.
 */
private fun interlineRenderer(): @Composable ElnoviaContext.(Interline, BoundedOpenMap<EditorData, Any>) -> Unit = interlineRendererFunction()

/**
 * Lays out the generate-code message as one row.
 */
@Composable
internal fun ElnoviaContext.generateCodeMessageView() {
  Row {
    generateCodeMessageRowContent()
  }
}

/**
 * Collects markup and gutter widgets from legacy and current document markup entities, plus the
 * editor layout's own markup.
 */
private fun EditorEntity.collectMarkupAndGutterWidgets(): Pair<IntervalsQuery<Long, MarkupData>, IntervalsQuery<Long, GutterWidget>> {
  // A component scoped to an editor is kept only when it belongs to this editor; document-wide
  // entities are always kept.
  val legacyRenderings = lookup(LegacyDocumentMarkupEntity::document, document)
    .filter { it !is EditorComponentEntity<*> || it.editor == this }
    .sortedBy { it.layer }
    .map { it.intervals to it.gutterWidgets }

  // Each group is sorted by layer on its own, and legacy entries come first. Example: legacy
  // layers 2 and 1 with a current layer 0 give legacy 1, legacy 2, then current 0.
  val renderings = entitiesCasted<DocumentMarkupEntity>(DocumentComponentEntity.documentAttr, document)
    .filter { it !is EditorComponentEntity<*> || it.editor == this }
    .sortedBy { it.layer }
    .map { it.intervals to it.gutterWidgets }

  val (markups, gutterWidgets) = (legacyRenderings + renderings).unzip()
  // The editor's own markup goes last, or an empty set when there is no layout or no markup.
  val editorMarkup = layout?.editorMarkup?.intervals ?: Intervals.droppingCollapsed().empty()

  entitiesCasted<DisabledMarkupIntervals>(DocumentComponentEntity.documentAttr, document)

  // Null interval sets are skipped; the rest are combined with plus in list order, starting from
  // an empty query.
  val intervals = (markups + listOf(editorMarkup)).fold(IntervalsQuery.empty<Long, MarkupData>()) { total, next ->
    if (next == null) total else total.plus(next)
  }

  // Gutter widgets are combined the same way, skipping entities that have none.
  val gutters = gutterWidgets.fold(IntervalsQuery.empty<Long, GutterWidget>()) { total, next ->
    if (next == null) total else total.plus(next)
  }

  return intervals to gutters
}

/**
 * Registers the editor view's action ids for action reporting.
 */
fun ContributionScope.registerEditorViewActionIds() {
  reportedActions {
    editorViewReportedActionIds()
  }
}
