package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.frontend.layout.addFileTabNameToRegistry
import fleet.util.UID

internal class FileTabHeaderViewFileTabHeaderClosure1x1x1(private val uid: UID, private val fileAddress: FileAddress) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.addFileTabNameToRegistry(uid, fileAddress)
  }
}
