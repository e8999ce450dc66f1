package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.services.DocumentServiceInfoEntity
import fleet.compose.theme.components.UiText
import fleet.kernel.isShared
import elnovia.ElnoviaContext

/**
 * Details of a document: whether it is shared, its file address, and the apis each service
 * provider offers for it.
 */
@Composable
internal fun ElnoviaContext.documentEntityView(documentEntity: DocumentEntity) {
  Column {
    UiText("isShared: ${documentEntity.isShared()}")
    Spacer(Modifier.height(8.dp))
    val documentFileEntity = documentEntity.documentFileEntity
    UiText("FileAddress: ${documentFileEntity?.fileAddress}")
    Spacer(Modifier.height(24.dp))
    DocumentServiceInfoEntity.documentEntityAttr.entities(documentEntity).forEach { documentServiceInfoEntity ->
      UiText("Service Info for ${documentServiceInfoEntity.serviceProviderEntity.providerPresentableName}")
      Spacer(Modifier.height(16.dp))
      documentServiceInfoEntity.apis.forEach { api ->
        UiText(api)
        Spacer(Modifier.height(8.dp))
      }
      Spacer(Modifier.height(16.dp))
    }
  }
}
