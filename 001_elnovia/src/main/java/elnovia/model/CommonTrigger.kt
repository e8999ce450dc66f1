package elnovia.model

import kotlinx.serialization.Serializable

@Serializable
enum class CommonTrigger(override val id: String) : Trigger {
  Typing("typing"),
  Completion("completion"),
  SmartCompletion("smart-completion"),
  CompleteStatement("complete-statement"),
  QuickFixes("quick-fixes"),
  ApplyPrimaryQuickFix("apply-primary-quick-fix"),
  Find("find"),
  Cut("cut"),
  Copy("copy"),
  Paste("paste"),
  PasteFromXClipboard("paste-from-x-clipboard"),
  InsertNewlineCharacter("insert-newline-character"),
  WrapLine("wrap-line"),
  SplitLine("split-line"),
  JoinLines("join-lines"),
  ToggleCase("toggle-case"),
  Replace("replace"),
  ReplaceOne("replace-one"),
  ReplaceAll("replace-all"),
  ReplaceInPath("replace-in-path"),
  MoveLineUp("move-line-up"),
  MoveLineDown("move-line-down"),
  DeleteForward("delete-forward"),
  DeleteBackward("delete-backward"),
  DeleteWordForward("delete-word-forward"),
  DeleteWordBackward("delete-word-backward"),
  DeleteWord("delete-word"),
  ArrowLeft("arrow-left"),
  ArrowRight("arrow-right"),
  ArrowDown("arrow-down"),
  ArrowUp("arrow-up"),
  ShiftArrowLeft("shift-arrow-left"),
  ShiftArrowRight("shift-arrow-right"),
  ShiftArrowDown("shift-arrow-down"),
  ShiftArrowUp("shift-arrow-up"),
  ArrowDownInterlineAware("arrow-down-interline-aware"),
  ArrowUpInterlineAware("arrow-up-interline-aware"),
  Forward("forward"),
  Back("back"),
  Up("up"),
  SelectAll("select-all"),
  SelectAllTerminal("select-all-terminal"),
  SelectLine("select-line"),
  SelectWord("select-word"),
  ExpandSelection("expand-selection"),
  ShrinkSelection("shrink-selection"),
  Tab("tab"),
  RemoveTab("remove-tab"),
  /**
   * The id is "indent", not "emacs-tab"; the entry name and its id deliberately differ, so search
   * by id when tracing bindings.
   */
  EmacsTab("indent"),
  Home("home"),
  End("end"),
  ShiftHome("shift-home"),
  ShiftEnd("shift-end"),
  PageUp("page-up"),
  PageDown("page-down"),
  ShiftPageUp("shift-page-up"),
  ShiftPageDown("shift-page-down"),
  Undo("undo"),
  Redo("redo"),
  Cancel("cancel"),
  Confirm("confirm"),
  AlternativeConfirm("alternative-confirm"),
  ConfirmDialog("confirm-dialog"),
  OpenInTab("open-in-tab"),
  ToggleGotoPreview("toggle-goto-preview"),
  Select("select"),
  Toggle("toggle"),
  /**
   * This id is namespaced with a slash, unlike the other flat ids, so code that splits or matches
   * ids by prefix must allow for it.
   */
  ClosePopup("popup/close"),
  NewFile("new-file"),
  NewFolder("new-folder"),
  NewScratchFile("new-scratch-file"),
  CloseTab("close-tab"),
  SaveFile("save-file"),
  SaveAll("save-all"),
  SaveAs("save-file-as"),
  OpenInAssociatedApplication("open-in-associated-application"),
  Open("open"),
  InsertSnippet("insert-snippet"),
  ShowConnectDialog("show-connect-dialog"),
  Connect("connect"),
  ConnectToRemoteWorkspaceWithLocalShipDescriptor("connect-to-remote-workspace-with-local-ship-descriptor"),
  CheckForUpdates("check-for-updates"),
  ToggleSoftWrap("toggle-soft-wrap"),
  ToggleFullScreen("toggle-full-screen"),
  ToggleDistractionFreeMode("toggle-distraction-free-mode"),
  CreateRunConfigurations("create-run-configurations"),
  EditRunConfigurations("edit-run-configurations"),
  /**
   * The id says "declaration" while the name says "definition"; the id is what matches, so keep it
   * as is.
   */
  GoToDefinition("go-to-declaration"),
  GoToTypeDefinition("go-to-type-declaration"),
  ShowDocumentation("show-documentation"),
  ShowParameterInfo("show-parameter-info"),
  ShowExpressionType("show-expression-type"),
  /**
   * Named as a toggle but its id is "show-quick-fixes-preview"; bindings refer to the id.
   */
  ToggleQuickFixesPreview("show-quick-fixes-preview"),
  FindUsages("find-usages"),
  NextUsage("next-usage"),
  PrevUsage("prev-usage"),
  ShowGotoFileSymbols("show-file-symbols"),
  GoToSuper("go-to-super"),
  /**
   * The id "go-to-sub" is shorter than the entry name; match on the id.
   */
  GoToImplementations("go-to-sub"),
  FindInPath("find-in-path"),
  FindInEmbeddings("find-in-embeddings"),
  ReformatCode("reformat-code"),
  OptimizeImports("optimize-imports"),
  Rename("rename"),
  ExtractVariable("extract-variable"),
  ExtractFunction("extract-function"),
  Inline("inline"),
  ShowTooltip("show-tooltip"),
  ShowContextMenu("show-context-menu"),
  CloseContextMenu("close-context-menu"),
  KeyboardModifiersPressed("keyboard-modifiers-pressed"),
  CommentLine("comment-line"),
  CommentBlock("comment-block"),
  Exit("exit"),
  NextOccurrence("next-occurrence"),
  PrevOccurrence("prev-occurrence"),
  /**
   * The add/select pairs differ: AddNextOccurrence and AddPrevOccurrence carry "select-" ids, so
   * they are distinct from NextOccurrence and PrevOccurrence.
   */
  AddNextOccurrence("select-next-occurrence"),
  SelectAllOccurrences("select-all-occurrences"),
  UnselectOccurrence("unselect-occurrence"),
  AddPrevOccurrence("select-prev-occurrence"),
  NextTab("next-tab"),
  PrevTab("prev-tab"),
  SetCaret("set-caret"),
  FollowHyperLink("follow-hyperlink"),
  SetCaretWithSelection("set-caret-with-selection"),
  GotoPrevHistoryItem("go-to-prev-history-item"),
  GotoNextHistoryItem("go-to-next-history-item"),
  SelectRectangle("select-rectangle"),
  ToggleHiddenFiles("toggle-hidden-files"),
  ShowInFileManager("show-in-file-manager"),
  ShowInBrowser("show-in-browser"),
  ResizeWindow("resize-window"),
  MaximizeWindow("maximize-window"),
  MinimizeWindow("minimize-window"),
  ShowResizeWindowDialog("show-resize-window-dialog"),

  /**
   * Focus traversal triggers are kept apart from the rest; entries are identified by id, so their
   * position in the enum carries no meaning here.
   */
  FocusNext("focus-next"),
  FocusPrev("focus-prev"),
}
