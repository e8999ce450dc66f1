/*
 * Polls the account's dev configurations while the coroutine stays active, keeping those whose IDE
 * type id equals FleetIdeType. A successful fetch and a failed one each trigger their own change
 * call, and a failure also logs a warning and retries after 5 seconds. After a success, stored
 * TemplateEntity ids missing from the fetch are passed with the fetched list to a third change,
 * and then the loop waits 30 seconds.
 */
package fleet.plugins.space

import circlet.platform.client.resolve
import circlet.rd.api.devconfig.ConfigVisibility
import circlet.rd.api.impl.rdDevConfigurationsService
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class SpaceWorkspaceServiceWatchTemplatesClosure2(
  private val account: SpaceAccount,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    while (currentCoroutineContext().isActive) {
      val templates = try {
        val svc = rdDevConfigurationsService(api(account))
        val resolved = svc.availableConfigurations(visibility = ConfigVisibility.All).data.map { it.resolve() }
          .filter { it.ide.ideType.id == FleetIdeType }
        change(SpaceWorkspaceServiceWatchTemplatesNewTemplatesClosure2x2x1(account))
        resolved
      }
      catch (e: Exception) {
        change(SpaceWorkspaceServiceWatchTemplatesNewTemplatesClosure2x3(account))
        if (logger.isWarnEnabled) {
          logger.warn(e, "Failed to resolve templates")
        }
        // Retry sooner after a failed fetch
        delay(5.toDuration(DurationUnit.SECONDS))
        continue
      }
      val oldIds = TemplateEntity.all().map { it.id }
      // Set difference: for example, stored a, b, c and fetched b, c, d give deleted = [a].
      val deleted = oldIds - templates.map { it.id }.toSet()
      change(SpaceWorkspaceServiceWatchTemplatesClosure2x1(deleted, templates, account))
      delay(30.toDuration(DurationUnit.SECONDS))
    }
  }
}
