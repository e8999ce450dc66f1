package fleet.frontend.debug

import elnovia.model.ActionContext

private interface RunnableGotoItem {
  /**
   * Runs with the query text as input, reporting success or failure through Result.
   */
  fun ActionContext.run(query: String): Result<Unit>
}
