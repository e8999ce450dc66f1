package fleet.frontend.code.snippets

/** Progress of one background job of a snippet session. */
enum class SideEffectStatus {
  NotStarted,
  Started,
  Finished,
}

/** The background jobs a snippet session runs while the user fills it. */
enum class SideEffectType {
  NativeVariableEvaluations,
  CompletionItemsSuggestions,
  ShutdownWatcher,
}
