package fleet.frontend.document

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.localDocumentApi

/**
 * Gives the frontend its document api, one served in this process, unless it has one already.
 */
fun ChangeScope.localDocumentApiExt() {
  if (FrontendDocumentApiHolder.all().isEmpty()) {
    FrontendDocumentApiHolder.new {
      it[FrontendDocumentApiHolder.apiAttr] = localDocumentApi()
    }
  }
}
