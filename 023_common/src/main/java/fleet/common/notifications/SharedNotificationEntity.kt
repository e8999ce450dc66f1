/*
 * Declares the base notification type: a shared entity with a mutable Long time.
 */
package fleet.common.notifications

import fleet.kernel.SharedEntity

public interface SharedNotificationEntity : SharedEntity {
  public var time: Long
}
