/*
 * Supplies BaseStringValueNodeAspect as the value node aspect each time it runs.
 */
package fleet.language.go

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

object GoPluginLoadClosure5x22 : () -> ValueNodeAspect by {
  BaseStringValueNodeAspect
}
