package fleet.gradle.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.AutoImportApi
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.util.withoutCausality
import kotlinx.coroutines.CoroutineScope

/**
 * For one import api service: every import notification about a project root drops the task lists
 * cached for that root, so the next completion asks Gradle again.
 */
internal class GradleWorkspaceRunAnythingProviderCreateGradleWorkspaceRunAnythingProviderClosure2x1 :
  suspend (CoroutineScope, Service<AutoImportApi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, autoImportApiService: Service<AutoImportApi>) {
    withoutCausality(GradleWorkspaceRunAnythingProviderCreateGradleWorkspaceRunAnythingProviderClosure2x1x1x1(autoImportApiService))
      .collect { notification ->
        if (notification == null) return@collect
        entities(SharedProjectRootEntity.fileAddressAttr, notification.projectRootFileAddress).forEach { projectRootEntity ->
          withoutCausality(GradleWorkspaceRunAnythingProviderCreateGradleWorkspaceRunAnythingProviderClosure2x1x1x2x1(projectRootEntity))
        }
      }
  }
}
