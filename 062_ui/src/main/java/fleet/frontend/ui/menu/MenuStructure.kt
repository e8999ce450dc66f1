/*
 * Builds the editor's main menu tree and the caller-supplied lists that get spliced into it.
 * mainMenuStructure puts together nine top-level submenus. Most entries are fixed action ids. Some
 * are added only under a condition through thenNull: the OS, AI login or availability, a settings
 * key, a feature flag, or dev mode. The three helper functions turn recent workspaces, open
 * windows and tool-jump actions into menu entries, and the caller must build those lists before
 * calling mainMenuStructure. Every condition is read once, at build time, so the menu shows the
 * state of that moment until it is built again.
 */
package fleet.frontend.ui.menu

import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.common.ai.aiIsLoggedIn
import fleet.common.ai.aiPresent
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.plugins.codeCanvasEnabledKey
import fleet.common.settings.querySettingsKey
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.collectActions
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.layout.JUMP_TO_TOOL_ACTION_TAG
import fleet.frontend.ui.MiscActionId
import fleet.frontend.ui.help.HelpActionId
import fleet.frontend.ui.help.LogsActionId
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.frontend.ui.triggers.GitActionId
import fleet.frontend.ui.triggers.RunActionId
import fleet.frontend.ui.workspaces.CollaborationActionId
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.shortPathOrName
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.util.os.Os
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.focused
import elnovia.windowManagement.extensions.requestFocus
import elnovia.windowManagement.extensions.title
import elnovia.windowManagement.extensions.toFront

/**
 * Tool-jump action ids that toolMenuItems drops from the View tool list even when collectActions
 * returns them enabled. All three also sit in settingsSub, and on Mac the Help menu carries Keymap
 * and Plugins.
 */
private val skipInToolListSet = setOf(
  FleetActionIds.OpenSettings.id,
  FleetActionIds.OpenKeymap.id,
  FleetActionIds.Plugins.id
)

/**
 * Callers pass the three prebuilt lists. recentWorkspacesItems becomes File > Open Recent.
 * toolMenuItems is spread between two separators near the top of View. windowMenuItems is spread
 * after the last separator of Window. devOrDebug only adds the two logging-configuration entries
 * under Help.
 */
fun mainMenuStructure(
  devOrDebug: Boolean,
  recentWorkspacesItems: List<Menu.Dynamic>,
  windowMenuItems: List<Menu.Toggle>,
  toolMenuItems: List<Menu.Item>,
): Menu.Main {
  // Only the File menu's settings placement reads this local value. Edit and Help call Os.isMac()
  // again directly, so changing the Mac test here alone would leave those menus unaffected.
  val isMac = Os.isMac()
  // This submenu is placed only at the top of File, and only when not on Mac; no other menu uses
  // it.
  val settingsSub = Menu.Sub(
    name = "Settings",
    items = arrayOf(
      Menu.Item(FleetActionIds.OpenSettings.id),
      Menu.Item(FleetActionIds.ShowGotoKeymapPanel.id),
      Menu.Item(FleetActionIds.OpenKeymap.id),
      Menu.Item(HelpActionId.ShowKeymapPDF.id),
      Menu.Item(FleetActionIds.Plugins.id),
    )
  )
  // On Mac the first two entries are null, so File starts at New File. Connect To is built with
  // listOfNotNull, so disabled entries vanish before the submenu sees them. For example, on Linux
  // with the CodeCanvas key off it holds only SSH and Docker. The AI template entry also appears
  // under Code > AI Actions, guarded by the same check.
  val fileSub = Menu.Sub(
    "File", arrayOf(
      isMac.not().thenNull { settingsSub },
      isMac.not().thenNull { Menu.Line },
      Menu.Item(CommonTrigger.NewFile),
      Menu.Item(CommonTrigger.NewFolder),
      Menu.Item(FleetActionIds.NewLocalWorkspace.id),
      aiProjectTemplateAvailable().thenNull { Menu.Item(AiProjectEntryPointAction.MainMenu.id, name = "New Workspace with AI…") },
      Menu.Line,
      Menu.Item(CommonTrigger.Open),
      Menu.Sub("Open Recent", recentWorkspacesItems),
      Menu.Item(FleetActionIds.AddFolderToWorkspace.id),
      Menu.Line,
      Menu.Sub("Connect To", listOfNotNull(
        codeCanvasEnabledKey.querySettingsKey().thenNull { Menu.Item(FleetActionIds.ConnectToCodeCanvas.id, name = "CodeCanvas…") },
        Menu.Item(FleetActionIds.ConnectToSSH.id, name = "SSH…"),
        Os.isWindows().thenNull { Menu.Item(FleetActionIds.OpenWsl.id, name = "WSL…") },
        Menu.Item(FleetActionIds.ConnectToDocker.id, name = "Docker…"),
      )),
      Menu.Sub("Collaboration", arrayOf(
        Menu.Item(CollaborationActionId.CopyWorkspaceLink.id, "Start Session…"),
        Menu.Item(CommonTrigger.ShowConnectDialog, "Join Session…")
      )),
      Menu.Line,
      Menu.Item(CommonTrigger.SaveFile),
      Menu.Item(CommonTrigger.SaveAs),
      Menu.Line,
      Menu.Item(CommonTrigger.CloseTab, "Close Tab"),
      Menu.Item(FleetActionIds.CloseWindow.id)
    )
  )

  // Entries with no name take the label that Menu.Item derives from the trigger or id. A name
  // argument only overrides that label, as with Indent for the Tab trigger. The emoji picker at
  // the end exists only on Mac.
  val editSub = Menu.Sub(
    name = "Edit",
    items = arrayOf(
      Menu.Item(CommonTrigger.Undo),
      Menu.Item(CommonTrigger.Redo),
      Menu.Line,
      Menu.Item(CommonTrigger.Cut),
      Menu.Item(CommonTrigger.Copy),
      Menu.Item(CommonTrigger.Paste),
      Menu.Item(FleetActionIds.PasteFromHistory.id),
      Menu.Line,
      Menu.Item(CommonTrigger.Find),
      Menu.Item(CommonTrigger.Replace),
      Menu.Line,
      Menu.Item(CommonTrigger.FindInPath),
      Menu.Item(CommonTrigger.ReplaceInPath),
      Menu.Line,
      Menu.Sub(
        name = "Line",
        items = arrayOf(
          Menu.Item(CommonTrigger.Tab, name = "Indent"),
          Menu.Item(CommonTrigger.RemoveTab, name = "Unindent"),
          Menu.Line,
          Menu.Item(CommonTrigger.MoveLineUp),
          Menu.Item(CommonTrigger.MoveLineDown),
          Menu.Line,
          Menu.Item(EditorActionId.DuplicateLine.id),
          Menu.Item(CommonTrigger.JoinLines),
          Menu.Item(EditorActionId.DeleteLine.id),
        )
      ),
      Menu.Sub(
        name = "Comment",
        items = arrayOf(
          Menu.Item(CommonTrigger.CommentLine, name = "Toggle Line Comment")
        )
      ),
      Menu.Sub(
        name = "Selection",
        items = arrayOf(
          Menu.Item(CommonTrigger.ExpandSelection),
          Menu.Item(CommonTrigger.ShrinkSelection),
          Menu.Line,
          Menu.Item(CommonTrigger.SelectAllOccurrences),
          Menu.Item(CommonTrigger.AddNextOccurrence),
          Menu.Item(CommonTrigger.AddPrevOccurrence),
          Menu.Item(CommonTrigger.Cancel, name = "Unselect Occurrences"),
        )
      ),
      Menu.Sub(
        name = "Multiple Carets",
        items = arrayOf(
          Menu.Item(EditorActionId.AddCaretAbove.id),
          Menu.Item(EditorActionId.AddCaretBelow.id),
          Menu.Item(EditorActionId.AddCaretsToEndsOfSelectedLines.id)
        )
      ),
      Os.isMac().thenNull {
        Menu.Item(MiscActionId.ShowEmojiAndSymbols.id)
      },
    )
  )

  // The spread inserts each tool item as a direct child of View rather than as a nested submenu.
  // With an empty toolMenuItems the two separators around it end up adjacent.
  val viewSub = Menu.Sub(
    name = "View",
    items = arrayOf(
      Menu.Item(FleetActionIds.ShowGotoToolPanel.id, name = "Tools…"),
      Menu.Line,
      *toolMenuItems.toTypedArray(),
      Menu.Line,
      Menu.Sub(
        name = "Side Panels",
        items = arrayOf(
          Menu.Item(FleetActionIds.FocusAndToggleLeftPanel.id, name = "Left Panel"),
          Menu.Item(FleetActionIds.FocusAndToggleBottomPanel.id, name = "Bottom Panel"),
          Menu.Item(FleetActionIds.FocusAndToggleRightPanel.id, name = "Right Panel"),
          Menu.Line,
          Menu.Item(FleetActionIds.HideActivePanel.id),
          Menu.Item(FleetActionIds.HideAllPanels.id)
        )
      ),
      Menu.Line,
      Menu.Sub(
        name = "Layout",
        items = arrayOf(
          Menu.Item(FleetActionIds.Unsplit.id, name = "Unsplit"),
          Menu.Item(FleetActionIds.UnsplitAll.id, name = "Unsplit All"),
          Menu.Item(FleetActionIds.SplitRight.id, name = "Split Right"),
          Menu.Item(FleetActionIds.SplitDown.id, name = "Split Down")
        )
      ),
      Menu.Line,
      Menu.Item(FleetActionIds.ShowGotoThemePanel.id),
      Menu.Item(CommonTrigger.ToggleDistractionFreeMode, name = "Distraction Free Mode"),
      Menu.Item(CommonTrigger.ToggleFullScreen, name = "Full Screen"),
      Menu.Sub(
        name = "Zoom",
        items = arrayOf(
          Menu.Item(FleetActionIds.ResetZoom.id),
          Menu.Item(FleetActionIds.ZoomIn.id),
          Menu.Item(FleetActionIds.ZoomOut.id)
        )
      ),
      Menu.Line,
      Menu.Item(CommonTrigger.ToggleSoftWrap),
    )
  )

  // Navigation entries are grouped by separators: history, tabs, the action finder, the search
  // panels, symbol relations, then errors. Explicit names shorten labels such as "Usages", because
  // the submenu title already supplies context.
  val gotoSub = Menu.Sub(
    name = "Goto",
    items = arrayOf(
      Menu.Item(CommonTrigger.Back),
      Menu.Item(CommonTrigger.Forward),
      Menu.Line,
      Menu.Item(CommonTrigger.PrevTab),
      Menu.Item(CommonTrigger.NextTab),
      Menu.Line,
      Menu.Item(FleetActionIds.ShowGotoActionPanel.id, name = "Action…"),
      Menu.Line,
      Menu.Item(FleetActionIds.ShowGotoPanel.id, name = "All…"),
      Menu.Item(FleetActionIds.ShowGotoFilePanel.id, name = "File…"),
      Menu.Item(FleetActionIds.ShowGotoSymbolPanel.id, name = "Symbol…"),
      Menu.Item(CommonTrigger.ShowGotoFileSymbols, name = "Symbol in File…"),
      Menu.Item(FleetActionIds.ShowGotoLinePanel.id, name = "Line…"),
      Menu.Line,
      Menu.Item(CommonTrigger.FindUsages, name = "Usages"),
      Menu.Item(CommonTrigger.GoToDefinition, name = "Definition"),
      Menu.Item(CommonTrigger.GoToTypeDefinition, name = "Type Definition"),
      Menu.Item(CommonTrigger.GoToImplementations, name = "Implementations"),
      Menu.Item(CommonTrigger.GoToSuper, name = "Super Symbols"),
      Menu.Line,
      Menu.Item(FleetActionIds.NextError.id, name = "Next Error"),
      Menu.Item(FleetActionIds.PrevError.id, name = "Previous Error"),
    )
  )

  // The login entry and the separator after it share the same not-logged-in condition, so they
  // appear or disappear together. aiIsLoggedIn is evaluated twice, once per entry. Unit-test
  // generation is shown only when the feature flag is true.
  val aiActionsSub = Menu.Sub(
    "AI Actions",
    arrayOf(
      aiIsLoggedIn().not().thenNull { Menu.Item(AiFrontendActionIds.loginOrRegister.id, name = "Log in to JetBrains Account...") },
      aiIsLoggedIn().not().thenNull { Menu.Line },
      Menu.Item(AiFrontendActionIds.generateDocumentation.id),
      FeatureFlags.makeUnitTestGenerationVisible.thenNull { Menu.Item(AiFrontendActionIds.generateUnitTests.id) },
      Menu.Item(AiFrontendActionIds.explainSelectedCode.id),
      Menu.Item(AiFrontendActionIds.askAboutCode.id),
      Menu.Item(AiFrontendActionIds.findError.id),
      Menu.Line,
      aiProjectTemplateAvailable().thenNull { Menu.Item(AiProjectEntryPointAction.MainMenu.id, name = "New Workspace with AI…") },
      Menu.Line,
      Menu.Item(AiFrontendActionIds.toggleAiCompletion.id)
    )
  )

  // aiActionsSub is reachable only from here, as the second entry of Code, because it is not part
  // of the top-level list.
  val codeSub = Menu.Sub(
    name = "Code",
    items = arrayOf(
      Menu.Item(CommonTrigger.QuickFixes, name = "Quick Fixes…"),
      aiActionsSub,
      Menu.Line,
      Menu.Sub(
        name = "Refactor",
        items = arrayOf(
          Menu.Item(CommonTrigger.Rename, name = "Rename…"),
          Menu.Item(CommonTrigger.ExtractVariable),
          Menu.Item(CommonTrigger.ExtractFunction),
          Menu.Item(CommonTrigger.Inline)
        )
      ),
      Menu.Sub(
        name = "Completion",
        items = arrayOf(
          Menu.Item(CommonTrigger.Completion, name = "Basic"),
          Menu.Item(CommonTrigger.SmartCompletion, name = "Type-Matching"),
          Menu.Line,
          Menu.Item(CommonTrigger.CompleteStatement)
        )
      ),
      Menu.Line,
      Menu.Item(CommonTrigger.ReformatCode),
      Menu.Item(CommonTrigger.OptimizeImports),
      Menu.Line,
      Menu.Item(CommonTrigger.ShowDocumentation, name = "Documentation"),
      Menu.Item(CommonTrigger.ShowExpressionType, name = "Expression Type"),
      Menu.Item(CommonTrigger.ShowParameterInfo, name = "Parameter Info")
    )
  )

  // Run groups rerun and stop, configuration panels, context-sensitive run and debug, and a nested
  // set of debugger stepping controls. Breakpoint entries follow the nested set.
  val runSub = Menu.Sub(
    name = "Run",
    items = arrayOf(
      Menu.Item(RunActionId.Rerun.id),
      Menu.Item(RunActionId.Stop.id),
      Menu.Line,
      Menu.Item(FleetActionIds.ShowGotoRunPanel.id, name = "Run & Debug…"),
      Menu.Item(CommonTrigger.EditRunConfigurations),
      Menu.Item(DebugActionIds.AttachToProcess.id),
      Menu.Line,
      Menu.Item(RunActionId.RunCurrentFile.id),
      Menu.Item(RunActionId.RunInContext.id),
      Menu.Item(DebugActionIds.DebugInContext.id),
      Menu.Line,
      Menu.Sub(
        name = "Debugging Actions",
        items = arrayOf(
          Menu.Item(DebugActionIds.Resume.id),
          Menu.Item(DebugActionIds.Pause.id),
          Menu.Item(DebugActionIds.Stop.id),
          Menu.Line,
          Menu.Item(DebugActionIds.StepOver.id),
          Menu.Item(DebugActionIds.StepInto.id),
          Menu.Item(DebugActionIds.StepOut.id),
          Menu.Line,
        )
      ),
      Menu.Item(DebugActionIds.ToggleBreakpoint.id),
      Menu.Item(DebugActionIds.OpenBreakpointsSettings.id, name = "View Breakpoints…")
    )
  )

  // Git uses explicit names for most entries, so the labels differ from the action ids. For
  // example, JumpToGitChanges appears as "Commit…" and GitPushNPull appears as "Sync".
  val gitSub = Menu.Sub(
    name = "Git",
    items = arrayOf(
      Menu.Item(GitActionId.JumpToGitChanges.id, name = "Commit…"),
      Menu.Item(GitActionId.GitPushNPull.id, name = "Sync"),
      Menu.Item(GitActionId.GitPush.id, name = "Push"),
      Menu.Item(GitActionId.GitPull.id, name = "Pull"),
      Menu.Item(GitActionId.GitFetch.id, name = "Fetch"),
      Menu.Line,
      Menu.Item(GitActionId.JumpToGitHistory.id, name = "Show History"),
      Menu.Item(GitActionId.GitNewBranch.id),
      Menu.Item(GitActionId.GitBranches.id),
      Menu.Line,
      Menu.Sub(
        name = "Current File",
        items = arrayOf(
          Menu.Item(GitActionId.GitFileHistory.id),
          Menu.Item(GitActionId.GitBlame.id),
          Menu.Item(GitActionId.GitCompareWithBranch.id),
          Menu.Item(GitActionId.GitCompareWithCommit.id)
        )
      ),
      Menu.Line,
      Menu.Item(GitActionId.GitInit.id, name = "Create Git Repository…"),
      Menu.Item(GitActionId.GitClone.id, name = "Clone…")
    )
  )

  // NewLocalWorkspace is also listed in File. The dynamic window toggles come last, after the
  // separator, so their order follows the windows list passed in.
  val windowSub = Menu.Sub(
    name = "Window",
    items = arrayOf(
      Menu.Item(FleetActionIds.NewLocalWorkspace.id),
      Menu.Item(CommonTrigger.MaximizeWindow),
      Menu.Item(CommonTrigger.MinimizeWindow),
      Menu.Line,
      *windowMenuItems.toTypedArray()
    )
  )

  // The platform conditions are paired. On Mac, Keymap and Plugins appear here, since settingsSub
  // is not placed in File. Elsewhere a separator plus About close the menu, and both use the same
  // Os.isMac().not() test so they always appear together.
  val helpSub = Menu.Sub(
    name = "Help",
    items = arrayOf(
      Menu.Item(CommonTrigger.CheckForUpdates),
      Menu.Item(HelpActionId.ShowDocumentation.id, name = "Documentation"),
      aiPresent().thenNull { Menu.Item(AiFrontendActionIds.newAssistantTool.id, name = "Ask AI…") },
      Os.isMac().thenNull { Menu.Item(FleetActionIds.OpenKeymap.id, name = "Keymap") },
      Menu.Item(HelpActionId.ShowKeymapPDF.id),
      Os.isMac().thenNull { Menu.Item(FleetActionIds.Plugins.id, name = "Plugins") },
      Menu.Line,
      Menu.Sub(
        name = "Diagnostic Tools",
        items = arrayOf(
          Menu.Item(LogsActionId.CollectLogs.id),
          Menu.Item(HelpActionId.TriggerProfiling.id),
          Menu.Item(HelpActionId.ProfileStartup.id),
          Menu.Item(HelpActionId.DiagSnapshots.id),
          Menu.Item(HelpActionId.CaptureMemSnapshot.id),
        )
      ),
      devOrDebug.thenNull { Menu.Item(LogsActionId.ConfigureLogging.id) },
      devOrDebug.thenNull { Menu.Item(LogsActionId.ConfigureFsdLogging.id) },
      Menu.Line,
      Menu.Item(HelpActionId.ContactSupport.id),
      Menu.Item(HelpActionId.SendFeedback.id),
      Menu.Item(HelpActionId.ReportIssue.id),
      Os.isMac().not().thenNull { Menu.Line },
      Os.isMac().not().thenNull { Menu.Item(FleetActionIds.ShowAboutDialog.id) },
    )
  )

  // Top-level order is fixed by this list. settingsSub and aiActionsSub are not in it; they are
  // reachable only through File and Code respectively.
  return Menu.Main(
    listOf(
      fileSub,
      editSub,
      viewSub,
      gotoSub,
      codeSub,
      runSub,
      gitSub,
      windowSub,
      helpSub,
    )
  )
}

/**
 * Produces one Menu.Dynamic per recent workspace. The current workspace and empty entries are
 * dropped, and the rest are sorted by RecentWorkspace's natural ordering, so .sorted() requires
 * that type to be comparable.
 */
fun recentWorkspacesMenuItems(pluginScope: PluginScope): List<Menu.Dynamic> {
  // Read once before filtering. If no workspace is current this is null, and the filterNot below
  // then removes only entries whose workspaceId also equals null.
  val currentWorkspace = currentWorkspace()?.workspaceId
  return RecentWorkspace.all()
    .filterNot { it.workspaceId == currentWorkspace }
    .filter { it.isEmpty().not() }
    .sorted()
    .map { recentWorkspace ->
      val shortPathOrName = recentWorkspace.shortPathOrName()
      // Remote workspaces get their status in brackets before the path. For example, a status
      // whose displayName() is "Docker" and a short path "my-app" join with a space into "[Docker]
      // my-app". Local workspaces (null status) show the path alone.
      val label = when (val remoteStatus = recentWorkspace.remoteStatus) {
        null -> shortPathOrName
        else -> listOfNotNull("[${remoteStatus.displayName()}]", shortPathOrName).joinToString(" ")
      }
      // The lambda runs only when the entry is chosen, so building the menu opens nothing. Each
      // entry captures its own recentWorkspace from the map.
      Menu.Dynamic(label) {
        // The opening work runs as a saga launched in pluginScope, not on the caller's stack, so
        // it is tied to that scope's lifetime.
        pluginScope.saga(recentWorkspace) {
          recentWorkspaceOpenBody(recentWorkspace)
        }
      }
    }
}

/**
 * One toggle per window, checked when that window is focused. Title and focus are read when the
 * list is built, so they stay fixed until the caller rebuilds the list.
 */
fun windowMenuItems(windows: List<Window>): List<Menu.Toggle> =
  windows.map { win ->
    Menu.Toggle(win.title, win.focused) {
      // Focus is requested before the window is raised, so the chosen window becomes both the
      // active and the frontmost one.
      win.requestFocus()
      win.toFront()
    }
  }

/**
 * Collects the enabled actions tagged JUMP_TO_TOOL_ACTION_TAG, sorts them by their full
 * presentation name, drops skipInToolListSet ids, and shortens the labels. Sorting happens before
 * shortening, so the "Jump to " prefix still affects the order. For example, "Jump to Terminal
 * Tool" is labeled "Terminal", while a name lacking the prefix or suffix keeps that part
 * unchanged.
 */
fun toolMenuItems(actionContext: ActionContext): List<Menu.Item> =
  collectActions(actionContext, tags = setOf(JUMP_TO_TOOL_ACTION_TAG))
    .filter { (_, presentation) -> presentation.enabled }
    .sortedBy { (_, presentation) -> presentation.name }
    .map { (action, presentation) -> action.identifier to presentation.name }
    .filterNot { (id, _) -> id in skipInToolListSet }
    .map { (id, name) ->
      Menu.Item(
        id = id,
        name = name.removePrefix("Jump to ").removeSuffix(" Tool")
      )
    }

// Yields the menu entry only when the receiver is true, otherwise null.
private inline fun Boolean.thenNull(snd: () -> Menu?): Menu? =
  if (this) snd() else null
