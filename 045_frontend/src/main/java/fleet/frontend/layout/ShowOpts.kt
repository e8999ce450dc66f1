package fleet.frontend.layout

/**
 * Only window is required. By default the target is opened, activated and focused at the tail,
 * with its position saved in history.
 */
data class ShowOpts(
  val open: Boolean = true,
  val activate: Boolean = true,
  val bringWindowToFront: Boolean = false,
  val preferPreviewTab: Boolean = false,
  val focus: Boolean = true,
  val focusHeader: Boolean = false,
  val tabGroup: TabGroupEntity? = null,
  val openInSplit: Boolean = false,
  val position: TabTargetPosition = TabTargetPosition.Tail,
  val savePositionInHistory: Boolean = true,
  val reopenExistingTab: Boolean = false,
  val source: LayoutEntity? = null,
  val window: WindowEntity,
  val neverShowInPreview: Boolean = false,
  val revealPin: Boolean = false,
  val featurePriority: Boolean = false,
) {
  /** The form that names [targetWindow] and, optionally, the [targetGroup] (or [targetTabGroup]) to open in; never-preview also rules out the preview tab. [makeFocused] stands for focus, [ensureTabOpened] for open, [adjacent] for openInSplit, [singleton] for reopenExistingTab, [interactive] for activate and [replace] for position; tabs here never float, so [floating] changes nothing. */
  constructor(
    targetWindow: WindowEntity,
    targetGroup: TabGroupEntity? = null,
    neverShowInPreview: Boolean = false,
    revealPin: Boolean = false,
    featurePriority: Boolean = false,
    focus: Boolean = true,
    targetTabGroup: TabGroupEntity? = targetGroup,
    makeFocused: Boolean = focus,
    ensureTabOpened: Boolean = true,
    adjacent: Boolean = false,
    singleton: Boolean = false,
    floating: Boolean = false,
    interactive: Boolean = true,
    replace: TabTargetPosition = TabTargetPosition.Tail,
  ) : this(
    open = ensureTabOpened,
    activate = interactive,
    focus = makeFocused,
    position = replace,
    reopenExistingTab = singleton,
    tabGroup = targetTabGroup,
    openInSplit = adjacent,
    window = targetWindow,
    neverShowInPreview = neverShowInPreview,
    revealPin = revealPin,
    featurePriority = featurePriority,
  )

  /** The form that names the target window [windowOpts] alone. */
  constructor(windowOpts: WindowEntity) : this(window = windowOpts)

  /** The form that names the target window [windowEntity]; [requestFocus] and [preview] stand for focus and preferPreviewTab. */
  constructor(
    windowEntity: WindowEntity,
    requestFocus: Boolean = true,
    focus: Boolean = requestFocus,
    activate: Boolean = true,
    preview: Boolean = false,
    tabGroupEntity: TabGroupEntity? = null,
    source: LayoutEntity? = null,
  ) : this(
    open = true,
    activate = activate,
    preferPreviewTab = preview,
    focus = focus,
    tabGroup = tabGroupEntity,
    source = source,
    window = windowEntity,
  )
  /** The form that names the target window [windowId]; [requestFocus] stands for focus. This model keeps no pinned tabs, so [pinned] changes nothing. */
  constructor(windowId: WindowEntity, requestFocus: Boolean = true, pinned: Boolean = false) : this(focus = requestFocus, window = windowId)

  /** The form that opens in the window [parent] next to the group [adjacency] at [target]; [preview] stands for preferPreviewTab. */
  constructor(
    open: Boolean,
    activate: Boolean,
    preview: Boolean,
    adjacency: TabGroupEntity?,
    target: TabTargetPosition,
    parent: WindowEntity,
  ) : this(
    open = open,
    activate = activate,
    preferPreviewTab = preview,
    tabGroup = adjacency,
    position = target,
    window = parent,
  )
  /** The form that names [window] and whether to [requestFocus] there. */
  constructor(requestFocus: Boolean, window: WindowEntity) : this(focus = requestFocus, window = window)

  /** The form that names [window], whether to [requestFocus] there and whether to [scrollToLocation]; a navigation always brings its location into view here, so [scrollToLocation] changes nothing. */
  constructor(requestFocus: Boolean, window: WindowEntity, scrollToLocation: Boolean?) : this(focus = requestFocus, window = window)

  /** The form that opens in [sourceWindow], in the preview tab when [previewTab]; editors always open in the main tab area here, so [toMain] changes nothing. */
  constructor(previewTab: Boolean, toMain: Boolean, sourceWindow: WindowEntity) : this(preferPreviewTab = previewTab, window = sourceWindow)

  /** The form that names [window] and whether an already open tab is reused ([useExistingTab], reopenExistingTab). */
  constructor(window: WindowEntity, useExistingTab: Boolean) : this(reopenExistingTab = useExistingTab, window = window)

  /** The form that opens in [window] with [focus]; [force] brings the window to the front, and an open tab is reused unless [replaceIfNew]. */
  constructor(focus: Boolean, replaceIfNew: Boolean, force: Boolean, window: WindowEntity) :
    this(focus = focus, bringWindowToFront = force, reopenExistingTab = !replaceIfNew, window = window)

  /** The form that opens in [requestingSourceWindow] next to [nearTabGroup]; tabs here are always docked, editable and copyable, so [keepDocked], [keepEditable] and [allowCopy] change nothing. */
  constructor(
    keepDocked: Boolean,
    keepEditable: Boolean,
    allowCopy: Boolean,
    nearTabGroup: TabGroupEntity?,
    requestingSourceWindow: WindowEntity,
  ) : this(tabGroup = nearTabGroup, window = requestingSourceWindow)

  /** The form that names [windowEntity], whether to open in a [split], and whether to [showInNewTab] rather than reuse an open tab, in [tabGroup] if given. */
  constructor(windowEntity: WindowEntity, split: Boolean, showInNewTab: Boolean, tabGroup: TabGroupEntity? = null) :
    this(openInSplit = split, reopenExistingTab = !showInNewTab, tabGroup = tabGroup, window = windowEntity)

  /** The form that opens in [window] without taking focus when [noFocusSteal], in [tabGroup] if given. */
  constructor(noFocusSteal: Boolean, window: WindowEntity, tabGroup: TabGroupEntity? = null) :
    this(focus = !noFocusSteal, tabGroup = tabGroup, window = window)

  /** The form that opens in [window] and focuses the target when [focusTarget], or its header when [focusHeader]. */
  constructor(focusTarget: Boolean, window: WindowEntity, focusHeader: Boolean = false) :
    this(focus = focusTarget, focusHeader = focusHeader, window = window)

  /** The form that opens in [targetWindowEntity], in the preview tab when [showPreviews], and opens the tab when [showOnUi]; views here have no plugin-specific viewer tab, so [openInPluginSpecificViewerTab] changes nothing. */
  constructor(
    showPreviews: Boolean,
    openInPluginSpecificViewerTab: Boolean,
    showOnUi: Boolean,
    targetWindowEntity: WindowEntity,
    tabGroup: TabGroupEntity? = null,
  ) : this(open = showOnUi, preferPreviewTab = showPreviews, tabGroup = tabGroup, window = targetWindowEntity)

  /** The form that opens in [reuseCurrentWindow], in the group [inWindow] if given, moving an open tab there when [moveTabIfExists]; [preserveFocus] keeps the focus where it is. */
  constructor(preserveFocus: Boolean, inWindow: TabGroupEntity?, moveTabIfExists: Boolean, reuseCurrentWindow: WindowEntity) :
    this(focus = !preserveFocus, tabGroup = inWindow, reopenExistingTab = !moveTabIfExists, window = reuseCurrentWindow)

  /** The form that opens in the group [panel] of the window [mainWindowEntity]. */
  constructor(mainWindowEntity: WindowEntity, panel: TabGroupEntity) : this(tabGroup = panel, window = mainWindowEntity)

  /** The form that opens in [windowEntity] next to the group [relativeTo], making the tab the selected one when [selectTab]; a failing service is always reported here, so [showWarningOnServiceError] changes nothing. */
  constructor(selectTab: Boolean, showWarningOnServiceError: Boolean, relativeTo: TabGroupEntity?, windowEntity: WindowEntity) :
    this(activate = selectTab, tabGroup = relativeTo, window = windowEntity)

  /** The form that opens in [window], in front and focused when [foreground] and in the background otherwise, in [tabGroup] at [position] if given. */
  constructor(foreground: Boolean, window: WindowEntity, tabGroup: TabGroupEntity? = null, position: TabTargetPosition = TabTargetPosition.Tail) :
    this(activate = foreground, bringWindowToFront = foreground, focus = foreground, tabGroup = tabGroup, position = position, window = window)

  /**
   * The form whose options are all named, the target window among them as [window], [preferredWindow] or
   * [viewInWindow] (the first one given; the last focused window when none is). [requestFocus] stands for
   * focus; the tab is always opened, and activated only when [activate], [select] and [ensureViewMounted] all
   * hold (a tab not activated keeps its view unmounted until it is chosen); [openNextToActiveView] opens it in a split beside the active view; an open tab for the same
   * target is reused unless [allowDuplicateRoute] or [newTab]; [replaceDefaultTab] opens it in the
   * preview tab, which the next preview replaces.
   */
  constructor(
    window: WindowEntity? = null,
    preferredWindow: WindowEntity? = null,
    viewInWindow: WindowEntity? = null,
    activate: Boolean = true,
    select: Boolean = true,
    requestFocus: Boolean = true,
    ensureViewMounted: Boolean = true,
    openNextToActiveView: Boolean = false,
    allowDuplicateRoute: Boolean = false,
    newTab: Boolean = false,
    replaceDefaultTab: Boolean = false,
  ) : this(
    open = true,
    activate = activate && select && ensureViewMounted,
    preferPreviewTab = replaceDefaultTab,
    focus = requestFocus,
    openInSplit = openNextToActiveView,
    reopenExistingTab = allowDuplicateRoute || newTab,
    window = window ?: preferredWindow ?: viewInWindow ?: lastFocusedWindow(),
  )

  /** The form that names [window], whether to [requestFocus] there (focus), whether to open in the preview tab ([preview]) and whether to [activate] the tab. */
  constructor(window: WindowEntity, requestFocus: Boolean, preview: Boolean, activate: Boolean) :
    this(activate = activate, preferPreviewTab = preview, focus = requestFocus, window = window)

  /** The form that opens in [window] from the view [parent] (the source of the navigation); a navigation always brings its location into view here, so [scrollToCaret] changes nothing. */
  constructor(activate: Boolean, scrollToCaret: Boolean, focus: Boolean, parent: LayoutEntity, window: WindowEntity) :
    this(activate = activate, focus = focus, source = parent, window = window)

  /**
   * The form that names the target window alone, as [focusedWindow], [sibling] (the window to open beside),
   * [windowHint], [dedicateWindow] or [explicitSource] (the first one given; the last focused window when none is), and whether to [focus].
   * [noClash] only tells this form from the others; pass nothing for it.
   */
  constructor(
    vararg noClash: Unit,
    focusedWindow: WindowEntity? = null,
    sibling: WindowEntity? = null,
    windowHint: WindowEntity? = null,
    dedicateWindow: WindowEntity? = null,
    explicitSource: WindowEntity? = null,
    focus: Boolean = true,
  ) : this(focus = focus, window = focusedWindow ?: sibling ?: windowHint ?: dedicateWindow ?: explicitSource ?: lastFocusedWindow())

  /**
   * The form that opens in [window], in the group [tabGroup] when [localTab]; a [preloadOnly] tab is opened without
   * being activated or taking the focus. [noClash] only tells this form from the others; pass nothing for it.
   */
  constructor(
    vararg noClash: Unit,
    localTab: Boolean,
    preloadOnly: Boolean,
    activate: Boolean,
    tabGroup: TabGroupEntity?,
    window: WindowEntity,
  ) : this(
    activate = activate && !preloadOnly,
    focus = !preloadOnly,
    tabGroup = if (localTab) tabGroup else null,
    window = window,
  )

  /**
   * The form that opens in [window] in a split beside the active view when [sideBySide], activating the tab even
   * without focus when [forceReveal], and focusing it when [requestFocus]. [noClash] only tells this form from the
   * others; pass nothing for it.
   */
  constructor(vararg noClash: Unit, forceReveal: Boolean, requestFocus: Boolean, sideBySide: Boolean, window: WindowEntity) :
    this(activate = forceReveal || requestFocus, focus = requestFocus, openInSplit = sideBySide, window = window)

  /** The form that opens in [windowEntity] and focuses the editor there when [focusEditor]. [noClash] only tells this form from the others; pass nothing for it. */
  constructor(windowEntity: WindowEntity, focusEditor: Boolean, vararg noClash: Unit) :
    this(focus = focusEditor, window = windowEntity)

  /** The form that opens in [window] at [target] of its tab group; [preserveFocus] keeps the focus where it is even when [focus] asks for it. */
  constructor(focus: Boolean, preserveFocus: Boolean, target: TabTargetPosition, window: WindowEntity) :
    this(focus = focus && !preserveFocus, position = target, window = window)

  /**
   * The form that opens in [windowEntity], in the group [group] if given, in the preview tab when [createTemporaryBuffer],
   * coming from the layout [viewingSourceLayoutEntity]; actions are never overridden by a tab here, so
   * [isActionsOverride] changes nothing.
   */
  constructor(
    focus: Boolean,
    createTemporaryBuffer: Boolean,
    group: TabGroupEntity?,
    isActionsOverride: Boolean,
    viewingSourceLayoutEntity: LayoutEntity?,
    windowEntity: WindowEntity,
  ) : this(
    preferPreviewTab = createTemporaryBuffer,
    focus = focus,
    tabGroup = group,
    source = viewingSourceLayoutEntity,
    window = windowEntity,
  )

  /** The form that shows the view in [window] when [includeView], and only brings it forward otherwise. [noClash] only tells this form from the others; pass nothing for it. */
  constructor(vararg noClash: Unit, window: WindowEntity, includeView: Boolean) :
    this(open = includeView, window = window)

  /** The form that opens in [windowEntity], in the group [layoutEntity] if given; [requestFocus] and [preview] stand for focus and preferPreviewTab. This model keeps no pinned tabs, so [pinned] changes nothing. */
  constructor(windowEntity: WindowEntity, requestFocus: Boolean, preview: Boolean, pinned: Boolean, layoutEntity: TabGroupEntity?) :
    this(preferPreviewTab = preview, focus = requestFocus, tabGroup = layoutEntity, window = windowEntity)

  /** The form that opens in [window] at the place [replaceAt] of its tab group, at the tail when null. */
  constructor(replaceAt: TabTargetPosition?, window: WindowEntity) :
    this(position = replaceAt ?: TabTargetPosition.Tail, window = window)

  /** The form that opens the tab in [window] when [visible], in the preview tab when [isPreviewTab]; a tab shown [fromFollowing] another user takes no focus and leaves no step in the history. */
  constructor(visible: Boolean, isPreviewTab: Boolean, fromFollowing: Boolean, window: WindowEntity, position: TabTargetPosition = TabTargetPosition.Tail) :
    this(open = visible, preferPreviewTab = isPreviewTab, focus = !fromFollowing, savePositionInHistory = !fromFollowing, position = position, window = window)
}
