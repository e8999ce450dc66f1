package fleet.workspace

import fleet.api.UserActivityApi
import fleet.kernel.Transactor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps the time (ms since the epoch) of the last user activity a client reported; 0 until the first report. */
internal class UserActivityApiImpl(private val transactor: Transactor) : UserActivityApi {
  private val lastActivity = MutableStateFlow(0L)

  val lastActivityMillis: StateFlow<Long> get() = lastActivity

  override suspend fun userActivity() {
    lastActivity.value = System.currentTimeMillis()
  }
}
