/*
 * Typed keys; the split key stores a SplitState within the shared initial-values domain.
 */
package fleet.docker.frontend

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key
import elnovia.ui.components.split.SplitState

internal object DockerKeys {
  object ContainerToImageSplitKey : Key<SplitState, SharedInitialValuesDomain>
}
