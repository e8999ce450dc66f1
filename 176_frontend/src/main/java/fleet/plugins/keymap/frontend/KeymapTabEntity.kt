/*
 * Backs the keymap editor tab: an entity tying the tab to its document retainer, helpers that
 * create the user keymap JSON file from a bundled template and open it, and composables that list
 * every key-boundable trigger with its bindings. keymapView builds lookup maps from triggers to
 * bindings and to actions, sorts the triggers, and passes them with per-tab durable search state
 * into a list model. The list's filter text depends on whether the user searches by action or by
 * shortcut. Binding edits from the context menus go through a JsonKeymapChanger over the tab's
 * document and run on the plugin scope via changeAsync or saga.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentRetainerEntity
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.errorOrNull
import fleet.api.ioException
import fleet.api.onFailure
import fleet.api.writeFile
import fleet.common.document.DocumentEntity
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.overrideInputHandler
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.SmallGhostToggleButton
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.actions
import fleet.frontend.actions.keyBoundableTriggers
import fleet.frontend.actions.reportedActions
import fleet.frontend.actions.windowEntity
import fleet.frontend.fsd.waitForLocalFsd
import fleet.frontend.icons.IconKeys
import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.userKeymapFileProtocolPath
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localHostId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.navigation.viewType
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.help.HelpActionId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.KeymapViewLocation
import fleet.navigation.frontend.api.keymapViewTypeId
import fleet.plugins.keymap.frontend.notification.keymapCategory
import fleet.rpc.client.durable
import fleet.util.letIf
import fleet.util.logging.KLoggers
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.scope
import elnovia.set
import elnovia.state
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.simplePlaceholder
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.core.boundary
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.ui.withModifier
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.Keys

/**
 * Tab entity whose single attribute is the document retainer; keymapView builds its
 * JsonKeymapChanger from that retainer's document.
 */
data class KeymapTabEntity(override val eid: EID) : Entity {
  val documentRetainer: DocumentRetainerEntity by DocumentRetainerAttr

  companion object : EntityType<KeymapTabEntity>(KeymapTabEntity::class, ::KeymapTabEntity) {
    /**
     * Declared with CASCADE_DELETE_BY, so the tab entity is removed when the referenced retainer
     * is deleted.
     */
    val DocumentRetainerAttr: Required<DocumentRetainerEntity> = requiredRef("documentRetainer", RefFlags.CASCADE_DELETE_BY)

    /**
     * Reads the whole classpath resource each call; a missing resource makes requireNotNull throw
     * IllegalArgumentException, and use closes the stream even if reading fails.
     */
    fun getUserKeymapTemplate(): ByteArray =
      KeymapTabEntity::class.java.getResourceAsStream("/default_user_keymap.json").let {
        requireNotNull(it) { "user keymap template is missing, distribution is corrupted" }
        it.use { stream -> stream.readAllBytes() }
      }

    /** [getUserKeymapTemplate] as a property: the bundled template, read anew on each access. */
    val userKeymapTemplate: ByteArray
      /**
       * The explicit JVM name keeps this getter from compiling to getUserKeymapTemplate(), which
       * would clash with the function above.
       */
      @JvmName("userKeymapTemplate") get() = getUserKeymapTemplate()
  }
}

private val logger = KLoggers.logger(KeymapTabEntity::class)

internal val UPPERCASE_REQUIRED_WORDS = setOf("AI")

/**
 * Largest gap between two bare Escape presses that handleInputToTextInput treats as a double
 * Escape: a second press 0.3 s after the first fires the callback, one after 0.6 s only restarts
 * the timing.
 */
private val INPUT_SEQUENCE_TIMEOUT = 0.5.seconds

/**
 * keymapView gives the list this fixed width and centers it with wrapContentWidth.
 */
private val keymapTabContentWidth = 600.dp

internal const val RESTORE_TITLE = "Restore Default Keymap"

internal const val RESTORE_TEXT = "Do you want to restore all default shortcuts?"

internal const val RESTORE_CONFIRM_TEXT = "Restore"

/**
 * Makes sure the user keymap file exists, then opens it as a text document for body; if creating
 * the file fails, the error is logged and null is returned instead of thrown.
 */
suspend fun <T> withKeymapFileDocument(body: suspend (DocumentEntity) -> T): T? {
  return durable {
    getOrCreateUserKeymapFile()
      .onFailure { logger.error(it) { "Couldn't create user keymap file" } }
      .getOrNull()
      ?.let { openTextDocument(it, KeymapTabEntityWithKeymapFileDocumentClosure2x2x1(body)) }
  }
}

/**
 * Creates the parent directories, then writes the template with OpenMode.New, so an existing file
 * is left as it is. Any failure other than FileAlreadyExists comes back as Result.failure wrapped
 * by ioException. On success the result addresses the path on localHostId. The path must have a
 * parent, or the !! throws.
 */
private suspend fun getOrCreateUserKeymapFile(): Result<FileAddress> {
  val localFs = waitForLocalFsd()
  val userKeymapFilePath = userKeymapFileProtocolPath()
  return durable {
    localFs.createDirectoryAll(userKeymapFilePath.parent()!!)
      .onFailure { error -> return@durable Result.failure(ioException(error)) }
    val error = localFs.writeFile(userKeymapFilePath, KeymapTabEntity.userKeymapTemplate, mode = OpenMode.New).errorOrNull()
    // FileAlreadyExists counts as success: the user's existing keymap is kept and its address is
    // still returned.
    if (error != null && error !is IOError.FileAlreadyExists) {
      return@durable Result.failure(ioException(error))
    }
    Result.success(FileAddress(localHostId, userKeymapFilePath))
  }
}

/**
 * Registers the tab's actions, the keymap view type with the serializer for KeymapViewLocation,
 * and the keymap notification category.
 */
fun ContributionScope.keymapTabExt() {
  actions(KeymapTabEntityKeymapTabExtClosure)
  viewType(keymapViewTypeId, KeymapViewLocation.serializer(), KeymapTabEntityKeymapTabExtClosure2)
  notificationCategory(keymapCategory)
}

/**
 * Opens the user keymap file at offset 0, focused, activated and not as a preview, in the given
 * window, creating it from the template first if needed; failures are only logged.
 */
suspend fun openKeymapJSONFile(windowEntity: WindowEntity) {
  getOrCreateUserKeymapFile()
    .onFailure { logger.error(it) { "Couldn't create user keymap file" } }
    .onSuccess { fileAddress ->
      navigate(fileAddress, 0L, ShowOpts(requestFocus = true, preview = false, activate = true, windowEntity = windowEntity))
    }
}

/**
 * Overload for action handlers; it uses the window of the action context.
 */
suspend fun openKeymapJSONFile(actionContext: ActionContext) {
  openKeymapJSONFile(actionContext.windowEntity)
}

@Composable
internal fun ElnoviaContext.keymapView(keymapTab: KeymapTabEntity) {
  // Memoized map from each trigger to its keymap bindings, read by the sort, the filter, the
  // renderer and the FocusNext lookup below.
  val triggerToKeymapBindings: Map<Trigger, List<KeymapBinding>> = memo(KeymapTabEntityKeymapViewTriggerToKeymapBindingsClosure)
  // Triggers the user has changed; this is empty when there is no KeymapUserChanges entity, and
  // also when there is more than one, since singleOrNull then gives null.
  val userChangesTriggerSet: Set<Trigger> =
    KeymapUserChanges.singleOrNull()?.changes?.map { it.binding.trigger }?.toSet() ?: emptySet()
  val triggerToActions: Map<Trigger, List<Action>> = memo(KeymapTabEntityKeymapViewTriggerToActionsClosure)
  // Copied into an ArrayList so sortWith can sort it in place.
  val allRegisteredTriggers = ArrayList(keyBoundableTriggers().map(::TriggerItem))
  // Sorted by the first comparator, which reads the bindings map, with ties broken by the second.
  allRegisteredTriggers.sortWith(compareBy(KeymapTabEntityKeymapViewClosure(triggerToKeymapBindings), KeymapTabEntityKeymapViewClosure2))
  // durableState is keyed by the tab and a name, so each tab keeps its own search text, search
  // type and list state.
  val textInputState: StateCell<TextInputData> = durableState(keymapTab, "searchInputModel", KeymapTabEntityKeymapViewTextInputStateClosure)
  val searchTypeState: StateCell<SearchType> = durableState(keymapTab, "searchType", KeymapTabEntityKeymapViewSearchTypeStateClosure)
  val keymapChanger = JsonKeymapChanger(keymapTab.documentRetainer.document)
  val searchType = read(searchTypeState)
  // Chords bound to FocusNext; the search field lets these through instead of turning them into
  // search text, so focus can leave the field. The value is null when FocusNext has no binding.
  val focusNextChords: List<Chord>? = triggerToKeymapBindings[CommonTrigger.FocusNext]?.map { it.chord }

  val listState = durableState(keymapTab, "listState", KeymapTabEntityKeymapViewListStateClosure)
  val hasResults = state(KeymapTabEntityKeymapViewHasResultsClosure)
  val speedSearchState = state(KeymapTabEntityKeymapViewSpeedSearchOptionsClosure)
  // Custom speed search over the shared text input state, with no automatic selection of the first
  // match; in shortcut mode its search function is replaced.
  val speedSearchOptions = SpeedSearchOptions.Custom(speedSearchState, textInputState, hasResults, autoSelectFirst = false)
    .letIf(searchType == SearchType.BY_SHORTCUT) {
      it.copy(searchFn = KeymapTabEntityKeymapViewSpeedSearchOptionsClosure2x1)
    }

  // Counter that starts at zero, kept across recompositions and shared with the row renderer.
  val visibleResultListItemMenuButtonCount = remember { mutableStateOf(0) }

  // The filter gives each item's text to match, so changing the search type changes what the typed
  // text is matched against.
  val listModel = listModel(
    items = allRegisteredTriggers,
    listState = listState,
    options = ListViewOptions(false, speedSearchOptions = speedSearchOptions),
    filter = textToMatchFnForKeymapSearch(triggerToKeymapBindings, triggerToActions, searchType),
    renderer = KeymapTabEntityKeymapViewListModelClosure(
      triggerToKeymapBindings,
      keymapChanger,
      keymapTab,
      userChangesTriggerSet,
      searchType,
      triggerToActions,
      visibleResultListItemMenuButtonCount,
    )
  )

  scope(searchType) {
    val clearInputAction = buildAction(
      KeymapTabActionIds.ClearInput.id,
      "Clear Input",
      KeymapTabEntityKeymapViewClearInputActionClosure3x1(textInputState),
    )

    listView(
      modifier = Modifier
        .focusProperties(KeymapTabEntityKeymapViewClosure3x1)
        .contextActions(clearInputAction)
        .padding(top = 20.dp, start = 12.dp)
        .wrapContentWidth(Alignment.CenterHorizontally)
        .width(keymapTabContentWidth)
        .padding(bottom = 4.dp),
      model = listModel,
      stickyHeader = true,
      headerContent = KeymapTabEntityKeymapViewClosure3x2(hasResults, textInputState, searchTypeState, focusNextChords, keymapChanger)
    )
  }
}

/**
 * Builds the context menu for one trigger's row. For each chord there is a Replace item, then Add,
 * a separator and Reset, and for each chord a Remove item. For example, two chords give eight
 * items, and no chords give only Add, a separator and Reset. Replace and Add run through
 * changeAsync; Reset and Remove run as sagas.
 */
@Composable
internal fun ElnoviaContext.bindingContextMenuItems(
  keymapChanger: JsonKeymapChanger,
  documentRetainer: DocumentRetainerEntity,
  trigger: Trigger,
  chords: List<Chord>,
  enableReset: Boolean,
): List<MenuItem> {
  val pluginScope = LocalPluginScope.current
  val menuItems = ArrayList<MenuItem>()
  chords.forEach { chord ->
    menuItems.add(MenuItem.Action("Replace ${chord.presentableText()} Shortcut…", true, dismissOnClick = true) {
      pluginScope.changeAsync(KeymapTabEntityBindingContextMenuItemsClosure1x1x1(keymapChanger, trigger, chord, documentRetainer))
    })
  }
  menuItems.add(MenuItem.Action("Add Shortcut…", true, dismissOnClick = true) {
    pluginScope.changeAsync(KeymapTabEntityBindingContextMenuItemsClosure2x1(keymapChanger, trigger, documentRetainer))
  })
  menuItems.add(MenuItem.Separator)
  // Reset stays in the menu but is disabled when enableReset is false.
  menuItems.add(MenuItem.Action("Reset Shortcuts", enableReset, dismissOnClick = true) {
    pluginScope.saga(body = KeymapTabEntityBindingContextMenuItemsClosure3x1(keymapChanger, trigger))
  })
  // The second separator appears only when Remove items follow it.
  if (chords.isNotEmpty()) {
    menuItems.add(MenuItem.Separator)
  }
  chords.forEach { chord ->
    menuItems.add(MenuItem.Action("Remove ${chord.presentableText()}", true, textColor = ThemeKeys.textDangerous, dismissOnClick = true) {
      pluginScope.saga(body = KeymapTabEntityBindingContextMenuItemsClosure4x1x1(keymapChanger, chord, trigger))
    })
  }
  return menuItems
}

/**
 * Settings button with a popup that opens to the right and lays out top to bottom; the same shown
 * state drives both the popup and the button content.
 */
@Composable
internal fun ElnoviaContext.KeymapSettingsButton(
  keymapChanger: JsonKeymapChanger,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Remembered so the popup menu and the button share one collector across recompositions.
    val actionContextCollector = remember { ActionContextCollector() }
    val shown = state(KeymapTabEntityKeymapSettingsButtonShownClosure1x1)
    val position = PopupPosition(place = PopupPlace.Right, direction = PopupDirection.TopToBottom)
    withCloseablePopup(
      shown,
      KeymapTabEntityKeymapSettingsButtonClosure1x1(keymapChanger, actionContextCollector),
      position,
      content = KeymapTabEntityKeymapSettingsButtonClosure1x2(shown, modifier, actionContextCollector),
    )
  }
}

/**
 * Menu with a Restore All Defaults item that runs on the plugin scope, followed by the help item
 * for the keymap PDF.
 */
@Composable
internal fun ElnoviaContext.settingsContextMenu(keymapChanger: JsonKeymapChanger, actionContextCollector: ActionContextCollector) {
  val pluginScope = LocalPluginScope.current
  val helpItem = ActionMenuItem(HelpActionId.ShowKeymapPDF.id, actionContextCollector)
  // The list is memoized, so it is built once and not on every recomposition.
  val items = memo {
    // listOfNotNull leaves the help item out if ActionMenuItem yields null.
    listOfNotNull(
      MenuItem.Action(
        "Restore All Defaults…",
        true,
        dismissOnClick = true,
        callback = KeymapTabEntitySettingsContextMenuItemsClosure1x1(pluginScope, keymapChanger),
      ),
      helpItem,
    )
  }
  Menu(items)
}

/**
 * Splits an ident on hyphens and joins the transformed words with spaces; for example,
 * "go-to-line" becomes three words separated by spaces.
 */
private fun toPresentable(ident: String): String {
  return ident.split("-").joinToString(separator = " ", transform = KeymapTabEntityToPresentableClosure)
}

/**
 * An action's identifier plus all its shortcuts; the set collapses a shortcut equal to the
 * identifier.
 */
private fun ActionEntity.triggers(): Set<Trigger> = setOf(identifier) + shortcuts

/**
 * Inverse index from each trigger to every action whose identifier or shortcuts contain it, in the
 * order ActionEntity.all() lists them.
 */
fun triggerToActions(): Map<Trigger, List<Action>> =
  ActionEntity.all().flatMap { actionEntity ->
    actionEntity.triggers().map { trigger -> trigger to actionEntity }
  }.groupBy(keySelector = { it.first }, valueTransform = { it.second.action })

/**
 * For each trigger, the names of all its actions, or its presentable name when no action has it;
 * the set removes duplicate names.
 */
fun Set<Trigger>.actionDescriptions(
  triggerToActions: Map<Trigger, List<Action>>,
): Set<String> = flatMap { trigger ->
  triggerToActions[trigger]?.map { it.defaultPresentation.name } ?: listOf(trigger.presentableName(triggerToActions))
}.toSet()

/**
 * A trigger with exactly one action takes that action's name; otherwise the last ident segment is
 * made presentable. For example, "editor/move-caret" with two actions becomes
 * toPresentable("editor") + " | " + toPresentable("move-caret"). Idents with one segment, or with
 * three or more, show only the name part.
 */
fun Trigger.presentableName(
  triggerToActions: Map<Trigger, List<Action>>,
): String {
  val actions = triggerToActions[this] ?: emptyList()
  val nameFromAction = if (actions.size == 1) actions[0].defaultPresentation.name else null

  val parts = ident.split("/")
  val namePart = nameFromAction ?: toPresentable(parts.last())
  return if (parts.size == 2) toPresentable(parts.first()) + " | " + namePart else namePart
}

/**
 * Row cell with a tooltip, clipped to 4 dp rounded corners before the content is drawn.
 */
@Composable
internal fun ElnoviaContext.keymapListCell(
  tooltipString: String,
  opts: ListItemOpts,
  searchType: SearchType,
  item: TriggerItem,
  triggerToActions: Map<Trigger, List<Action>>,
  chords: List<Chord>,
) {
  withTooltip(tooltipString) {
    withModifier(
      Modifier.clip(RoundedCornerShape(4.dp)),
      KeymapTabEntityKeymapListCellClosure1x1(opts, item, triggerToActions, searchType, chords),
    )
  }
}

@Composable
internal fun ElnoviaContext.KeymapSearchField(
  textInputState: StateCell<TextInputData>,
  textInputStyle: TextInputStyle,
  searchTypeState: StateCell<SearchType>,
  focusNextChords: List<Chord>?,
  modifier: Modifier = Modifier,
) {
  val searchType = read(searchTypeState)
  // Remembered so the toggle button's click handler can move focus back to this field.
  val searchFieldFocusRequester = remember { FocusRequester() }
  val documentModel = textInputModel(textInputState)
  textInput(
    model = documentModel,
    modifier = modifier.focusRequester(searchFieldFocusRequester),
    placeholder = {
      val escapeTimeMark = state(KeymapTabEntityKeymapSearchFieldEscapeTimeMarkClosure1x1)
      withModifier(
        Modifier.letIf<Modifier>(searchType == SearchType.BY_SHORTCUT) {
          // Only in shortcut mode does the placeholder get the handler that turns pressed keys
          // into search text.
          it.handleInputToTextInput(
            textInputState,
            escapeTimeMark,
            focusNextChords,
            KeymapTabEntityKeymapSearchFieldClosure1x1x1(searchTypeState),
          )
        }
      ) {
        simplePlaceholder(if (searchType == SearchType.BY_TRIGGER) "Search actions" else "Search shortcuts")
      }
    },
    trailingContent = {
      // The clear button comes first, then the toggle between searching by action and by shortcut.
      KeymapTabEntityKeymapSearchFieldClosure2(this)
      SmallGhostToggleButton(
        icon = IconKeys.keyboard,
        pressed = searchType == SearchType.BY_SHORTCUT,
        modifier = Modifier.tooltip("Search by Shortcut").pointerHoverIcon(PointerIcon.Default),
        onClick = KeymapTabEntityKeymapSearchFieldClosure3x1(searchFieldFocusRequester, textInputState, searchTypeState),
      )
    },
    style = textInputStyle,
  )
}

/**
 * True only for Escape with no modifiers, so Shift+Escape is not counted.
 */
private fun Input.isEscape(): Boolean =
  this is Input.Keystroke && key == Keys.escape && modifiers == ModifiersState.NONE

/**
 * Input handler for shortcut search. A single key or click is written into the text input and
 * consumed. FocusNext chords and plain left clicks pass on, and two bare Escapes within
 * INPUT_SEQUENCE_TIMEOUT call onDoubleEscape.
 */
private fun Modifier.handleInputToTextInput(
  textInputState: StateCell<TextInputData>,
  latestPressedEscapeTimeMarkState: StateCell<TimeMark?>,
  focusNextChords: List<Chord>?,
  onDoubleEscape: () -> Unit,
): Modifier {
  val timeSource = TimeSource.Monotonic
  return overrideInputHandler { handlerScope, event -> with(handlerScope) {
    // Only one-input chords and unmapped inputs take part in Escape tracking; a chord of two or
    // more inputs gives null and leaves the mark as it is.
    val singleInputOrNull: Input? = when (event) {
      is InputEvent.KeymapChord -> if (event.chord.inputs.size != 1) null else event.chord.inputs[0]
      is InputEvent.UnmappedInput -> event.input
      else -> null
    }
    if (singleInputOrNull != null) {
      if (singleInputOrNull.isEscape()) {
        // A second Escape within the timeout counts as a double Escape
        if (read(latestPressedEscapeTimeMarkState).let { it != null && it.elapsedNow() < INPUT_SEQUENCE_TIMEOUT }) {
          // Clearing the mark makes a third Escape start a new sequence rather than fire the
          // callback again.
          latestPressedEscapeTimeMarkState.set(null)
          onDoubleEscape()
        }
        else {
          latestPressedEscapeTimeMarkState.set(timeSource.markNow())
        }
      }
      else {
        // Any other single input resets the mark, so Escape, A, Escape is not a double Escape.
        latestPressedEscapeTimeMarkState.set(null)
      }
    }
    when (event) {
      is InputEvent.KeymapChord -> {
        if (focusNextChords?.contains(event.chord) == true) {
          return@overrideInputHandler Propagate.CONTINUE
        }
        val input = event.chord.inputs.firstOrNull()
        // Only the chord's first input is checked, so a plain left click still reaches the list.
        if (input is Input.MouseClick &&
            input.mouseButton == MouseButton.Left &&
            input.modifiers == ModifiersState.NONE) {
          // Plain left clicks pass through
          return@overrideInputHandler Propagate.CONTINUE
        }
        textInputState.update(KeymapTabEntityHandleInputToTextInputClosure1x2(event))
        // STOP consumes the chord so it does not also run its bound action.
        Propagate.STOP
      }
      is InputEvent.UnmappedInput -> {
        val input = event.input
        if (input is Input.MouseClick &&
            input.mouseButton == MouseButton.Left &&
            input.modifiers == ModifiersState.NONE) {
          // Plain left clicks pass through
          return@overrideInputHandler Propagate.CONTINUE
        }
        textInputState.update(KeymapTabEntityHandleInputToTextInputClosure1x3(event))
        Propagate.STOP
      }
      is InputEvent.TextEntered -> {
        textInputState.update(KeymapTabEntityHandleInputToTextInputClosure1x4(event))
        Propagate.STOP
      }
      else -> Propagate.CONTINUE
    }
  } }
}

/**
 * In trigger mode, the text to match is the ident and the presentable name on separate lines. In
 * shortcut mode it is each binding turned to text, one per line; a trigger with no bindings yields
 * an empty string.
 */
private fun textToMatchFnForKeymapSearch(
  triggerToChords: Map<Trigger, List<KeymapBinding>>,
  triggerToActions: Map<Trigger, List<Action>>,
  searchType: SearchType,
): ReadScope.(TriggerItem) -> String = { triggerItem ->
  if (searchType == SearchType.BY_TRIGGER) {
    "${triggerItem.trigger.ident}\n${triggerItem.trigger.presentableName(triggerToActions)}"
  }
  else {
    triggerToChords[triggerItem.trigger]
      ?.joinToString(separator = "\n", transform = KeymapTabEntityTextToMatchFnForKeymapSearchClosure1x1) ?: ""
  }
}

/**
 * Reports the keymap tab's action ids through reportedActions.
 */
fun ContributionScope.registerKeymapTabActionIds() {
  reportedActions(KeymapTabEntityRegisterKeymapTabActionIdsClosure)
}
