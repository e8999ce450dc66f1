/*
 * Holds a table that renames old keymap action ids to new ones, and a routine that applies renames
 * to keymap text. keymapMigration works on the raw string, not on parsed structure. First it can
 * turn every quoted "trigger" into a quoted "action". Then it applies each rename pair in the
 * mapping's order. Each pair renames the quoted id and also its quoted form prefixed with "-".
 * Only exact quoted matches change, so "navigate" never touches "navigate-in-split" inside quotes.
 */
package fleet.plugins.keymap.frontend.migration

/**
 * Keys are old ids and values are new ids. The order of entries matters because renameActionIds
 * applies them one after another, each on the output of the last. For example,
 * "workspace-tree/alt-arrow-left" first becomes "files/previous-combined-folder", and a later
 * entry turns that into "files/previous-compact-folder". Entries whose key equals their value,
 * such as "debug/add-watch", leave the text unchanged. keymapMigration defaults to an empty
 * mapping, so this table takes effect only when a caller passes it.
 */
@Suppress("EnsureResetable")
val renamingMappingSummer2024: Map<String, String> =
  mapOf(
    "activate-placeholder" to "editor/activate-placeholder",
    "add-caret-down" to "editor/add-caret-below",
    "add-caret-per-selected-line" to "editor/add-carets-to-ends-of-selected-lines",
    "add-caret-up" to "editor/add-caret-above",
    "ai/authentication/activate" to "ai/activate",
    "ai/authentication/contact-support" to "ai/contact-support",
    "ai/authentication/get-pro" to "ai/get-pro",
    "ai/hide-inline-ai-prompt" to "ai/close-inline-ai-prompt",
    "ai/jump-to-assistant-tool" to "ai/assistant/jump-to-tool",
    "ai/new-assistant-tool" to "ai/assistant/new-tool",
    "ai/recent-chats" to "ai/show-recent-ai-chats",
    "ai/show-inline-ai-prompt" to "ai/generate-file-template",
    "ai/toggle-inline-ai-prompt" to "ai/generate-code",
    "authentication/log-in-to-JBA" to "log-in-to-JBA",
    "authentication/manage-licenses" to "manage-licenses",
    "change-data-source" to "editor/change-datasource",
    "change-encoding" to "editor/change-encoding",
    "change-language" to "editor/change-language",
    "change-line-endings" to "editor/change-line-endings",
    "clangd/preprocessFile" to "clangd/preprocess-file",
    "clangd/showClangdToolWindow" to "clangd/new-tool",
    "clear-terminal" to "terminal/clear",
    "close-all-tabs" to "tabs/close-all-tabs",
    "close-all-tabs-but-active" to "tabs/close-other-tabs",
    "close-saved-tabs" to "tabs/close-saved-tabs",
    "close-tabs-to-the-right" to "tabs/close-tabs-to-the-right",
    "collaboration/copy-workspace-link" to "collaboration/copy-invitation-link",
    "collapse-folding" to "editor/collapse-folding",
    "composer-install" to "php/run-composer-install",
    "copy-from-terminal" to "terminal/copy",
    "debug/add-watch" to "debug/add-watch",
    "debug/attach-to-process" to "debugger/attach-to-process",
    "debug/debug-at-caret" to "debug/debug-in-context",
    "debug/delete-breakpoint" to "debug/remove-breakpoint",
    "debug/delete-watch" to "debug/delete-watch",
    "debug/edit-watch" to "debug/edit-watch",
    "debug/jump-to-debug-console" to "debug/console/jump-to-tool",
    "debug/jump-to-debug-view" to "debug/jump-to-tool",
    "debug/new-debug-console" to "debug/console/new-tool",
    "debug/new-debug-view" to "debug/new-tool",
    "debug/open-breakpoints-settings" to "debug/breakpoints/jump-to-tool",
    "debug/set-breakpoint" to "debug/toggle-breakpoint",
    "debug/set-breakpoint-enabled" to "debug/toggle-enabled-breakpoint",
    "delete-line" to "editor/delete-line",
    "delete-to-line-end" to "editor/delete-forward-until-end-of-line",
    "delete-to-line-start" to "editor/delete-backward-until-start-of-line",
    "docker/delete" to "docker/item-context-menu/delete",
    "drop-placeholder" to "editor/drop-placeholder",
    "duplicate-line" to "editor/duplicate-line",
    "edit-keymap" to "open-keymap",
    "expand-folding" to "editor/expand-folding",
    "fahrplan/StartFahrplanRecording" to "fahrplan/start-recording",
    "fahrplan/StopFahrplanRecording" to "fahrplan/stop-recording",
    "focus-and-toggle-bottom-panel" to "toggle-bottom-panel",
    "focus-and-toggle-left-panel" to "toggle-left-panel",
    "focus-and-toggle-right-panel" to "toggle-right-panel",
    "focus-main-panel" to "focus-editor",
    "focus-second-splits" to "focus-last-split",
    "fold-selection" to "editor/fold-selection",
    "git/abort-operation" to "git/abort",
    "git/blame" to "git/toggle-blame",
    "git/branches" to "git/show-branches",
    "git/changes" to "git/commit/new-tool",
    "git/commit" to "git/commit/jump-to-tool",
    "git/history" to "git/history/new-tool",
    "git/jump-to-changes" to "git/commit/jump-to-tool",
    "git/jump-to-history" to "git/history/jump-to-tool",
    "git/skip-operation" to "git/skip",
    "git/sync" to "git/pull-and-push",
    "git/sync-all" to "git/pull-and-push-all",
    "go-to-line" to "goto/line",
    "go-to-next-symbol" to "editor/move-caret-to-next-symbol",
    "go-to-prev-symbol" to "editor/move-caret-to-previous-symbol",
    "go-to-run" to "run-and-debug",
    "go-to-runtime" to "select-toolchain",
    "go-to-theme" to "select-theme",
    "goto-document-end" to "editor/move-caret-to-end-of-document",
    "goto-document-start" to "editor/move-caret-to-start-of-document",
    "goto-word-left" to "editor/move-caret-to-previous-word",
    "goto-word-right" to "editor/move-caret-to-next-word",
    "gradle-import" to "import-gradle-project",
    "help/send-report" to "help/report-issue",
    "help/show-keymap-pdf" to "help/show-keymap",
    "internal/capture-screenshot" to "development/capture-screenshot",
    "internal/capture-skpicture" to "development/capture-skpicture",
    "jps-cleanup" to "jps/clear-build-cache",
    "jps-compile" to "jps/compile",
    "jps-recompile" to "jps/recompile",
    "jump-to-docker-tool" to "docker/jump-to-tool",
    "jump-to-python-repl" to "python/console/jump-to-tool",
    "jump-to-solution-view" to "dotnet/solution/jump-to-tool",
    "jump-to-terminal" to "terminal/jump-to-tool",
    "log/collect-logs" to "collect-logs",
    "log/collect-rendering-logs" to "capture-screenshots-for-troubleshooting",
    "log/configure-fsd-logging" to "open-fsd-logging-configuration",
    "log/configure-logging" to "open-logging-configuration",
    "log/show-ij-logs-in" to "show-intellij-backend-logs-in-file-manager",
    "log/show-logs" to "open-logs",
    "log/show-logs-in" to "show-logs-in-file-manager",
    "log/show-workspace-backend-logs" to "show-workspace-backend-logs",
    "log/show-workspace-logs" to "show-workspace-logs",
    "matching-brace" to "editor/move-caret-to-matching-bracket",
    "maven-import" to "maven/import-project",
    "navigate" to "navigate/edit",
    "navigate-in-new-window" to "navigate/edit-in-new-window",
    "navigate-in-split" to "navigate/edit-in-split",
    "network/show-network-dashboard" to "network/jump-to-tool",
    "new-docker-tool" to "docker/new-tool",
    "new-line" to "editor/insert-new-line-below",
    "new-line-above" to "editor/insert-new-line-above",
    "new-local-workspace" to "new-workspace",
    "new-python-repl" to "python/console/new-tool",
    "new-search-view" to "search/new-tool",
    "new-terminal" to "terminal/new-tool",
    "new-whiteboard" to "whiteboard/create-new",
    "new-whiteboard-editor" to "whiteboard/open-editor",
    "next-change" to "git/go-to-next-change-in-file",
    "next-error" to "editor/go-to-next-problem",
    "next-goto-tab" to "goto/go-to-next-tab",
    "open-recent-project" to "show-recent-workspaces",
    "open-whiteboard" to "whiteboard/open",
    "order-emoji-popup" to "show-emoji-and-symbols",
    "paste-from-history-buffer" to "editor/paste-from-history",
    "paste-to-terminal" to "terminal/paste",
    "popup/close" to "editor/close-popup",
    "prev-change" to "git/go-to-previous-change-in-file",
    "prev-error" to "editor/go-to-previous-problem",
    "prev-goto-tab" to "goto/go-to-previous-tab",
    "reload-changed-classes" to "debug/reload-changed-classes",
    "reload-plugins" to "reload-plugin",
    "run/current-file" to "run/run-current-file",
    "run/rerun-failed-tests" to "run/test/rerun-failed-tests",
    "run/run-at-caret" to "run/run-in-context",
    "run/show-comparison-failure" to "run/test/show-comparison-failure",
    "shift-goto-document-end" to "editor/move-caret-to-end-of-document-with-selection",
    "shift-goto-document-start" to "editor/move-caret-to-start-of-document-with-selection",
    "shift-goto-word-left" to "editor/move-caret-to-previous-word-with-selection",
    "shift-goto-word-right" to "editor/move-caret-to-next-word-with-selection",
    "show-goto-action-panel" to "goto/action",
    "show-goto-file-panel" to "goto/file",
    "show-goto-panel" to "goto/everything",
    "show-goto-symbol-panel" to "goto/symbol",
    "show-goto-tool-panel" to "goto/tool",
    "show-in-terminal" to "terminal/show-in-terminal",
    "show-recent-files-panel" to "goto/recent-file",
    "show-reveal-in-panel" to "open-in",
    "show-switcher" to "switch-to-next-file",
    "show-switcher-backward" to "switch-to-previous-file",
    "single-layout" to "unsplit",
    "smart-mode/choose-jdk" to "choose-jdk",
    "smart-mode/choose-solution-file" to "choose-solution-file",
    "smart-mode/configure-compilation-database" to "configure-compilation-database",
    "smart-mode/reload-project" to "reload-project",
    "smart-mode/retry-download-intellij" to "retry-intellij-download",
    "smart-mode/show-importing-log" to "show-importing-log",
    "smart-mode/stop-run-configurations" to "stop-run-configurations",
    "sort-lines-ascending" to "editor/sort-lines-ascending",
    "sort-lines-descending" to "editor/sort-lines-descending",
    "split-preview-down" to "split-preview-down",
    "split-preview-only" to "split-preview-only",
    "split-preview-right" to "split-preview-right",
    "structural-backward" to "editor/move-caret-structurally-backward",
    "structural-down" to "editor/move-caret-structurally-down",
    "structural-forward" to "editor/move-caret-structurally-forward",
    "structural-up" to "editor/move-caret-structurally-up",
    "tm/open-extra-folder" to "show-textmate-folder",
    "toggle-folding" to "editor/toggle-folding",
    "toggle-smart-mode" to "smart-mode/toggle",
    "toggle-split-preview" to "toggle-split-preview",
    "toggle-terminal" to "terminal/toggle",
    "two-columns-layout" to "split-right",
    "two-row-layout" to "split-down",
    "whats-new/open" to "show-whats-new",
    "workspace-tree/alt-arrow-left" to "files/previous-combined-folder",
    "workspace-tree/alt-arrow-right" to "files/next-combined-folder",
    "files/previous-combined-folder" to "files/previous-compact-folder",
    "files/next-combined-folder" to "files/next-compact-folder",
    "workspace-tree/delete-file" to "files/delete",
    "workspace-tree/jump-to-files-tree" to "files/jump-to-tool",
    "workspace-tree/new-files-tree" to "files/new-tool",
    "workspace-tree/rename-file" to "files/rename",
    "workspace-tree/show-in-files" to "files/show-in-files",
  )

/**
 * Returns the migrated keymap text. With renameTriggerToAction false and an empty mapping, the
 * input comes back unchanged.
 */
fun keymapMigration(
  oldString: String,
  renameTriggerToAction: Boolean,
  mappingForActionsRename: Map<String, String> = emptyMap(),
): String {
  // This local value shadows the Boolean parameter and holds the text after the optional
  // trigger-to-action step. That step runs before the id renames. It replaces any quoted "trigger"
  // anywhere in the text, whether it appears as a key or as a value.
  val renameTriggerToAction = if (renameTriggerToAction) oldString.triggerToActionRename() else oldString
  // The renames see the text already changed by the trigger step, so a mapping key that is quoted
  // "trigger" would no longer match anything.
  return renameTriggerToAction.renameActionIds(mappingForActionsRename)
}

/**
 * Each pair makes two passes of String.replace, and each pass replaces every occurrence. The
 * result of one pair feeds the next, so chained entries compose in map order. A value produced by
 * an earlier pair can be renamed again by a later key. Matching is plain text with no awareness of
 * where a string sits, so an id renames wherever it appears quoted.
 */
private fun String.renameActionIds(mapping: Map<String, String>): String {
  // This accumulator lets each rename pair see the output of the pairs before it.
  var current = this
  mapping.forEach { change ->
    val quotedKey = change.key.quoted()
    // quotedValue goes into the first replacement below. The second replacement builds its
    // "-"-prefixed forms inline.
    val quotedValue = change.value.quoted()
    // The first replace handles the bare quoted id, for example "\"go-to-line\"" becoming
    // "\"goto/line\"". The second handles the "-"-prefixed quoted id, for example
    // "\"-go-to-line\"" becoming "\"-goto/line\"". The two patterns cannot overlap because of the
    // leading "-", so their order does not change the result.
    @Suppress("ForbiddenInSuspendContextMethod")
    current = current
      .replace(quotedKey, quotedValue)
      .replace(change.key.remove().quoted(), change.value.remove().quoted())
  }
  // If the mapping is empty, forEach never runs and the text returns as it came in.
  return current
}

/**
 * Turns every exact "\"trigger\"" into "\"action\"". Longer quoted strings that contain trigger,
 * such as "\"trigger-x\"", stay unchanged.
 */
private fun String.triggerToActionRename(): String {
  return replace("trigger".quoted(), "action".quoted())
}

/**
 * Wraps the string in double quotes with no escaping, so "goto/line" becomes "\"goto/line\"". An
 * id that itself contains a quote would produce a pattern that does not match its escaped form in
 * the text.
 */
private fun String.quoted(): String {
  return "\"$this\""
}

/**
 * Prepends "-" to the id, so "delete-line" becomes "-delete-line". This is used so that the
 * prefixed form of an id is renamed along with the plain one.
 */
private fun String.remove(): String {
  return "-${this}"
}
