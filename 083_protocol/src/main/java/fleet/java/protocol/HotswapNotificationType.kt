/*
 * Severity of a HotswapNotification, stored in its type field.
 */
package fleet.java.protocol

enum class HotswapNotificationType {
  INFORMATION,
  WARNING,
  ERROR
}
