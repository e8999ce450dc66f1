/*
 * Offers each shared configurator entity's id as a completion item, ignoring the description and
 * file address. The entity list is read once per call and then emitted as a flow.
 */
package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.common.fs.SharedConfiguratorEntity
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object ProjectConfiguratorKindCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?
  ): Flow<CompletionEvent> =
    SharedConfiguratorEntity.all().map {
      // Each item both shows and inserts the id, and is grouped under its own id. It gets a fresh
      // random UID on every call. prefixLength is the length of the typed prefix, so "gr" gives 2,
      // and suffixLength is zero.
      CompletionItem.Basic(
        uid = UID.random(),
        displayText = it.configuratorId.id,
        lookupString = it.configuratorId.id,
        tailText = null,
        icon = "toolchain",
        protocolIcon = StandardProtocolIcons.field,
        mainIcon = false,
        completionGroups = setOf(it.configuratorId.id),
        presentationAffixTypes = setOf(),
        prefixLength = selection.prefix.length,
        suffixLength = 0,
        priority = 0,
        documentationProviders = listOf()
      )
    }.asFlow()
}
