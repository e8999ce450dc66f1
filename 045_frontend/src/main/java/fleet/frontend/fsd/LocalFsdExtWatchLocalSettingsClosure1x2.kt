/*
 * Builds the address of the local host's top-level settings file, then inside a durable block
 * wraps that file's existence flow together with the address and passes the result to
 * openTextDocuments. It uses the one registered frontend document API.
 */
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.common.document.openTextDocuments
import fleet.common.fs.fileExistenceFlow
import fleet.common.settings.localTopLevelSettingsFileProtocolPath
import fleet.common.topology.Host
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

// Keeps the local top-level settings file of the given host open as a text document.
internal class LocalFsdExtWatchLocalSettingsClosure1x2 : suspend (CoroutineScope, Host) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, localHost: Host) {
    val settingsFileAddress = FileAddress(localHost.hostId, localTopLevelSettingsFileProtocolPath())
    durable {
      // single() throws unless exactly one FrontendDocumentApiHolder is registered.
      val api = FrontendDocumentApiHolder.all().single().api
      val flow = LocalFsdExtWatchLocalSettingsInvokeSuspendInlinedMapClosure1x2x1x1(fileExistenceFlow(settingsFileAddress),
                                                                                    settingsFileAddress)
      openTextDocuments(api, flow, LocalFsdExtWatchLocalSettingsClosure1x2x1x2)
    }
  }
}
