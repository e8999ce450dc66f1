/*
 * Defines one typed data key whose values are FileAddress project directories.
 */
package fleet.frontend.ai

import fleet.api.FileAddress
import elnovia.model.UniqueDataKey

object AiFrontendDataKeys {
  val workspaceInDockerProjectDir: UniqueDataKey<FileAddress> = UniqueDataKey("ai/workspaceInDockerProjectDir")
}
