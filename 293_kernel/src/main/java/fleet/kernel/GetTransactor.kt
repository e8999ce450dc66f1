package fleet.kernel

import kotlin.coroutines.CoroutineContext

/** The transactor that [context] carries, called as a function. */
fun getTransactor(context: CoroutineContext): Transactor = context.transactor
