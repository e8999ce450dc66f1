package elnovia.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** An action body that starts f in the coroutine scope the action runs in and stops the input. */
fun sagaAction(f: suspend (ActionContext) -> Unit): CoroutineScope.(ActionContext) -> Propagate = { actionContext ->
  launch { f(actionContext) }
  Propagate.STOP
}
