/*
 * Lists the camera choices for a virtual device, including NONE for no camera.
 */
package fleet.mercury.protocol.avdmanager

enum class AvdCameraOption {
  NONE,
  VIRTUAL_SCENE,
  EMULATED,
  WEBCAM
}
