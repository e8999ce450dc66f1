/*
 * Finds the open document for a settings file by its address, or creates the file and opens it.
 * The address is recomputed by getFileAddress on every call.
 */
package fleet.frontend.settings

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.settings.getOrCreateSettingsFile
import fleet.frontend.navigation.openTextDocument
import fleet.util.async.firstNotNull

import kotlinx.coroutines.flow.MutableStateFlow

class LazySettingsDocument(val getFileAddress: () -> FileAddress) {
  suspend fun getOrCreateDocument(): DocumentEntity {
    val document = lookupDocument()
    if (document == null) {
      return createDocument()
    }
    return document
  }

  private suspend fun createDocument(): DocumentEntity {
    val fileAddress = getFileAddress()
    // Ensures the file exists before it is opened.
    getOrCreateSettingsFile(fileAddress)
    // openTextDocument hands the document to a callback, so the flow starts at null and
    // firstNotNull suspends until the callback stores the document.
    val flow: MutableStateFlow<DocumentEntity?> = MutableStateFlow(null)
    openTextDocument(fileAddress) { it ->
      flow.value = it
    }
    return flow.firstNotNull()
  }

  fun lookupDocument(): DocumentEntity? {
    // Returns null when no entity has this address or it has no document.
    return entity(DocumentFileEntity.fileAddressAttr, getFileAddress())?.document
  }
}
