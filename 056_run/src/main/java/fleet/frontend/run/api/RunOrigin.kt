package fleet.frontend.run.api

/**
 * Where a run was started from; reported with the run and checked by preprocessors (a restart keeps
 * the task as it was).
 */
enum class RunOrigin {
  GOTO_RUN,
  CURRENT_FILE,
  AT_CURSOR,
  CONTEXT,
  GUTTER,
  RESTART,
  RESTART_TEST,
  OTHER,
}
