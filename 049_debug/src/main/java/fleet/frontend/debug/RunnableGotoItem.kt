/*
 * Goto item run against a query inside an action context, returning a Result.
 */
package fleet.frontend.debug

import elnovia.model.ActionContext

internal interface RunnableGotoItem {
  fun ActionContext.run(query: String): Result<Any>
}
