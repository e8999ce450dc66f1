/*
 * Runs inside a database change scope. The hasFailure flag passed in at construction picks between
 * deleting the host's failure record and creating a new one. The handler never checks the current
 * state itself, so the flag must match the state seen when the menu was built.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import com.jetbrains.rhizomedb.ChangeScope
import fleet.supervisor.impl.ship.ShipHostFailureEntity
import fleet.supervisor.impl.ship.getFailure
import fleet.supervisor.impl.welcomescreen.host.HostViewModel

// Removes the host's failure if there is one, otherwise attaches a sample failure to it.
internal class ExistingConnectionsContentShipHostMoreMenuClosure1x6x1(private val hasFailure: Boolean, private val viewModel: HostViewModel) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // hasFailure is not read again here. If it is true but getFailure finds no record, nothing
    // changes.
    if (hasFailure) {
      getFailure(viewModel.host)?.also {
        changeScope.delete(it)
      }
    } else {
      // The new failure entity is linked to the host through its host attribute and gets a fixed
      // title and a fixed multi-line description. This branch does not look for an existing
      // failure first, so each call adds another record.
      changeScope.new(ShipHostFailureEntity) {
        it[ShipHostFailureEntity.host] = viewModel.host
        it[ShipHostFailureEntity.title] = "Connection Failed"
        it[ShipHostFailureEntity.description] = """ata2.00:     exception Emask 0x0 SAct 0x0 SErr 0x0 action 0x0
ata2.00:     irq_stat 0x40000001
ata2.00:     failed command: READ DMA EXT
ata2.00:     cmd 25/00:08:78:15:c5/00:00:6c:00:00/e0 tag 0 dma 4096 in
             res 51/40:00:78:15:c5/00:00:6c:00:00/e0 Emask 0x9 
             (media error) 
ata2.00:     status: { DRDY ERR }
ata2.00:     error: { UNC }
ata2.00:     configured for UDMA/100
sd 1:0:0:0:  [sda] Unhandled sense code
sd 1:0:0:0:  [sda]
Result:      hostbyte=DID_OK driverbyte=DRIVER_SENSE 
sd 1:0:0:0:  [sda]   
Sense Key :  Medium Error [current] [descriptor]

Descriptor sense data with sense descriptors (in hex):         
             72 03 11 04 00 00 00 0c 00 0a 80 00 00 00 00 00
             6c c5 15 78  
sd 1:0:0:0:  [sda]   
Add. Sense:  Unrecovered read error - auto reallocate failed 
sd 1:0:0:0:  [sda] CDB:  
Read(10):    28 00 6c c5 15 78 00 00 08 00 
end_request: I/O error, dev sda, sector 1824855416 

Buffer I/O error on device sda, logical block 228106927 
ata2: EH complete"""
      }
    }
  }
}
