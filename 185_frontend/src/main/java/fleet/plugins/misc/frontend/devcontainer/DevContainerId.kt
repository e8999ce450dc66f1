/*
 * Identifies a container either by image name alone, with id left null, or by name plus id.
 */
package fleet.plugins.misc.frontend.devcontainer

sealed class DevContainerId(val value: String, val id: String? = null) {
  class ImageName(value: String) : DevContainerId(value)
  class Id(name: String, id: String) : DevContainerId(name, id)
}
