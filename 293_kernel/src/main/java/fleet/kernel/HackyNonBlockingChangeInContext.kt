package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import kotlin.coroutines.coroutineContext

/** Runs [f] as a change with the transactor of the coroutine context; inside a change it joins it. */
suspend fun <T> hackyNonBlockingChange(f: ChangeScope.() -> T): T =
  hackyNonBlockingChange(coroutineContext.transactor, f)
