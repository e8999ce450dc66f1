/*
 * Ties one document to the two channels that queue its save commands and its async on-save
 * commands, so code that finds a document's queue reads both channels from this entity.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity

import kotlinx.coroutines.channels.Channel

/**
 * Holds the channels that queue up saving and on-save commands for a document.
 */
data class DocumentSavingQueue(override val eid: Int) : Entity {
  val document: DocumentEntity by documentAttr

  val savingCommandsChannel: Channel<SaveCommand> by savingCommandsChannelAttr

  val asyncOnSaveCommandsChannel: Channel<OnSaveCommand> by asyncOnSaveCommandsChannelAttr

  companion object : EntityType<DocumentSavingQueue>(DocumentSavingQueue::class, ::DocumentSavingQueue) {
    /**
     * UNIQUE allows at most one queue per document, and CASCADE_DELETE_BY removes this queue when
     * its document is deleted.
     */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * Both channel attributes are required, so a queue entity cannot exist without its channels.
     */
    val savingCommandsChannelAttr = requiredTransient<Channel<SaveCommand>>("savingCommandsChannel")
    val asyncOnSaveCommandsChannelAttr = requiredTransient<Channel<OnSaveCommand>>("asyncOnSaveCommandsChannel")
  }
}
